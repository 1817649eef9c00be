/*
 * Drives the print side of the app under Robolectric: adding, listing and deleting Wi-Fi and
 * Bluetooth printers in PrinterActivity, the print service offering saved printers and sending
 * jobs, the PDF converter's scaling, the print settings screen, and printing from the delivery
 * screens. Saved printers are written straight into the "printers" preferences in the same string
 * form the app's own entries take, so a test can start with printers already known. Jobs go
 * through a PrintSpooler to FendarioPrintService. The bytes a Printer receives are decoded with
 * raster and black, which read the ESC/POS raster command to check single dots. The printer and
 * backend fields are set only by tests that need them and are stopped after each test.
 */
package com.fendario.printservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.print.PrintAttributes;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.fendario.printservice.activity.PrinterActivity;
import com.fendario.printservice.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import standin.AppHost;
import standin.Backend;
import standin.Printer;
import standin.PrintSpooler;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintingTest {

    /** The port PrinterActivity and the print service give every Wi-Fi printer. */
    private static final int PRINTER_PORT = 8023;

    private Context app;
    private SharedPreferences printers;
    /**
     * Set by tests that open a network or Bluetooth receiver; stopPrinter stops it after the test
     * when it is set.
     */
    private Printer printer;
    /**
     * Set only by driverLogsIn, and locked by the test that holds a report while it loads.
     */
    private Backend backend;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        printers = app.getSharedPreferences("printers", 0);
        // An enabled adapter and the BLUETOOTH_CONNECT grant keep the app's Bluetooth calls from
        // being refused, so the device dialogs can list bonded devices.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void stopPrinter() throws Exception {
        // Either field stays null in tests that never start one, so each is checked before
        // stopping.
        if (printer != null) {
            printer.stop();
        }
        if (backend != null) {
            backend.stop();
        }
    }

    /** Starts the backend stand-in and logs the driver in through the login screen: the home. */
    private ActivityController<Activity> driverLogsIn() throws Exception {
        // Kept in the field so stopPrinter shuts it down and a test can synchronize on it.
        backend = AppHost.startBackend();
        return AppHost.logIn("demo", "driver@demo.test", "driver123");
    }

    /** The details of the driver's first accepted customer: customer tile, accepted tab, first village, its first customer's details. */
    private ActivityController<Activity> firstAcceptedCustomersDetails() throws Exception {
        ActivityController<Activity> home = driverLogsIn();
        Activity screen = home.get();
        // Each tap is followed by an await on the view the next step needs, since those views may
        // not exist yet when the tap returns.
        AppHost.tap(screen.findViewById(com.jaltato.client.palship.R.id.relative_layout_from_customer_to_hub));
        AppHost.await(() -> screen.findViewById(com.jaltato.client.palship.R.id.tab_layout_order_categorizes) != null);
        ((TabLayout) screen.findViewById(com.jaltato.client.palship.R.id.tab_layout_order_categorizes)).getTabAt(1).select();
        ExpandableListView villages = screen.findViewById(com.jaltato.client.palship.R.id.expandable_list_view_layout_pending_customer_accepted_reqesuts_fragment);
        AppHost.await(() -> villages.getChildCount() > 0);
        // Clicking group 0 expands the first village, so its first customer becomes child view 1,
        // right below the group row.
        villages.performItemClick(villages.getChildAt(0), 0, villages.getItemIdAtPosition(0));
        AppHost.await(() -> villages.getChildCount() > 1);
        View customer = villages.getChildAt(1);
        // The card's menu icon is opened first, and only then is its details entry tapped.
        AppHost.tap(customer.findViewById(com.jaltato.client.palship.R.id.appcompat_img_view_order_vertical_points_icon_card_order_layout));
        AppHost.tap(customer.findViewById(com.jaltato.client.palship.R.id.appcompat_txt_view_reject_details_text_order_card_layout));
        return AppHost.next(home);
    }

    /** A paired Bluetooth printer; the socket the app opens to it (Robolectric has one for all devices). */
    private BluetoothSocket pairedPrinter() throws Exception {
        // Bonding this device as the only one makes it item 0 of the app's device list, the item
        // pickFirstDevice checks and picks.
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(paired).setName("Counter BT");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(paired));
        return paired.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /** Picks the first device of the app's Bluetooth printer list. */
    private static void pickFirstDevice() throws Exception {
        // The list is part of the dialog's layout, so the wait covers both the dialog and its
        // inflated list.
        AppHost.await(() -> dialog() != null && dialog().findViewById(R.id.lv_device) != null);
        ListView devices = dialog().findViewById(R.id.lv_device);
        // Device items read name, a newline, then address.
        assertEquals("Counter BT\n00:11:22:33:44:55", devices.getItemAtPosition(0));
        shadowOf(devices).performItemClick(0);
    }

    /** A one-page PDF of the given size in points with one black box (x, y from the top left). */
    static File pdf(int width, int height, int x, int y, int w, int h) throws Exception {
        // PDF user space starts at the bottom left, so the top-based y is flipped: pdf(200, 300,
        // 0, 0, 100, 150) gives "0 150 100 150 re f", a filled 100 x 150 rectangle whose top edge
        // is the page's top.
        String content = x + " " + (height - y - h) + " " + w + " " + h + " re f";
        // Four objects: catalog, a page tree with one kid, the page with its MediaBox in points,
        // and the content stream whose Length is the content's character count.
        String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 " + width + " " + height + "]/Contents 4 0 R>>endobj\n"
                + "4 0 obj<</Length " + content.length() + ">>\nstream\n" + content + "\nendstream\nendobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n";
        File file = File.createTempFile("page", ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ISO-8859-1 writes one byte per character, so the stated Length matches the stream's
            // bytes.
            out.write(pdf.getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    /** The raster images in the bytes sent (ESC @, GS v 0 m xL xH yL yH, dots): {bytes per row, rows, offset of the dots}. */
    static int[] raster(byte[] sent, int from) {
        // The bound i + 10 <= length keeps the whole 10-byte header inside the array; the m byte
        // at i + 5 is not read. The first match at or after from is returned, or null when there
        // is none.
        for (int i = from; i + 10 <= sent.length; i++) {
            if (sent[i] == 0x1B && sent[i + 1] == '@' && sent[i + 2] == 0x1D && sent[i + 3] == 'v' && sent[i + 4] == '0') {
                // Sizes are little endian, low | high << 8: bytes 0x66 0x00 give 102, and 0xC2
                // 0x04 give 1218.
                return new int[]{(sent[i + 6] & 0xFF) | (sent[i + 7] & 0xFF) << 8, (sent[i + 8] & 0xFF) | (sent[i + 9] & 0xFF) << 8, i + 10};
            }
        }
        return null;
    }

    static boolean black(byte[] sent, int[] raster, int x, int y) {
        // Each row is raster[0] bytes and each byte holds 8 dots, leftmost in the high bit: dot
        // (10, 10) in 102-byte rows is the byte at offset + 1021, mask 0x80 >> 2 = 0x20.
        return (sent[raster[2] + y * raster[0] + x / 8] & (0x80 >> (x % 8))) != 0;
    }

    private void savePrinter(String name, String address, String type) {
        // The set from getStringSet is copied before adding, as Android's preferences require the
        // returned set to stay unmodified.
        Set<String> saved = new HashSet<>(printers.getStringSet("printer_set", Set.of()));
        // Entries read hash#name#address#type#FENDARIO, with hash = (name + address).hashCode(); W
        // is used here for Wi-Fi printers and B for Bluetooth, matching the entries the app saves.
        saved.add((name + address).hashCode() + "#" + name + "#" + address + "#" + type + "#FENDARIO");
        // commit writes synchronously, so the activity or service started next reads the entry.
        printers.edit().putStringSet("printer_set", saved).commit();
    }

    /** The printer the service offers under this name. */
    private static PrinterInfo offered(PrintSpooler spooler, String name) {
        // get() throws when no offered printer has the name, failing the test at once.
        return spooler.printers().stream().filter(p -> p.getName().equals(name)).findFirst().get();
    }

    private static AlertDialog dialog() {
        // The newest AlertDialog shown; the Wi-Fi, device and picker dialogs are all read through
        // it.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void printersAreAddedOverWifiAndBluetoothAndDeleted() throws Exception {
        // Listening on the fixed port lets the Wi-Fi dialog's connection attempt reach this
        // printer.
        printer = Printer.listen(PRINTER_PORT);
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(paired).setName("Counter BT");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(paired));
        ActivityController<Activity> screen = AppHost.launch(new Intent(app, PrinterActivity.class));
        PrinterActivity activity = (PrinterActivity) screen.get();
        ListView list = activity.findViewById(R.id.lv_printer);

        // Wi-Fi first: a name and the listener's host; on OK the printer is listed and the app has
        // connected to it once.
        shadowOf(activity).clickMenuItem(R.id.wifi);
        AppHost.await(() -> dialog() != null);
        ((EditText) dialog().findViewById(R.id.et_wifi_name)).setText("Counter");
        ((EditText) dialog().findViewById(R.id.et_wifi_addr)).setText(printer.host());
        AppHost.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.await(() -> list.getCount() == 1);
        assertEquals("Counter", list.getItemAtPosition(0));
        AppHost.await(() -> printer.connections() == 1);

        // Bluetooth: the paired device, then one found by a search.
        shadowOf(activity).clickMenuItem(R.id.bluetooth);
        AppHost.await(() -> dialog() != null && dialog().findViewById(R.id.lv_device) != null);
        AlertDialog bt = dialog();
        ListView devices = bt.findViewById(R.id.lv_device);
        assertEquals("Counter BT\n00:11:22:33:44:55", devices.getItemAtPosition(0));
        // The positive button starts discovery and relabels itself to stop the search.
        AppHost.tap(bt.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals(app.getString(R.string.stop_search), bt.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(found).setName("Kitchen BT");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // During a search the list holds only found devices: a count of 1 with the new device
        // shows the paired one was replaced.
        AppHost.await(() -> devices.getCount() == 1 && "Kitchen BT\n66:77:88:99:AA:BB".equals(devices.getItemAtPosition(0)));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // When discovery finishes the button returns to the search label; contentEquals compares
        // the button's CharSequence text.
        AppHost.await(() -> app.getString(R.string.search).contentEquals(bt.getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        // Picking the found device saves it, closes the dialog and lists it beside the Wi-Fi
        // printer.
        shadowOf(devices).performItemClick(0);
        AppHost.await(() -> list.getCount() == 2);
        assertFalse(bt.isShowing());
        assertEquals(Set.of("Counter", "Kitchen BT"), Set.of(list.getItemAtPosition(0), list.getItemAtPosition(1)));

        // The list order is not assumed, so the Wi-Fi entry's position is looked up.
        int counter = "Counter".equals(list.getItemAtPosition(0)) ? 0 : 1;
        shadowOf(list).performItemClick(counter);
        // Select, then delete: only the Wi-Fi entry goes, and the one left is stored with type B
        // under the hash of its name and address.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        AppHost.await(() -> list.getCount() == 1);
        Set<String> saved = printers.getStringSet("printer_set", null);
        assertEquals(1, saved.size());
        assertEquals(("Kitchen BT" + "66:77:88:99:AA:BB").hashCode() + "#Kitchen BT#66:77:88:99:AA:BB#B#FENDARIO", saved.iterator().next());

        shadowOf(activity).clickMenuItem(R.id.setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingOrAddingAPrinterAgainLeavesNoOtherOrStaleEntry() throws Exception {
        // Both printers are stored before the activity starts, so it lists two without any dialog.
        savePrinter("Counter", "10.0.0.50", "W");
        savePrinter("Counter BT", "00:11:22:33:44:55", "B");
        PrinterActivity activity = (PrinterActivity) AppHost.launch(new Intent(app, PrinterActivity.class)).get();
        ListView list = activity.findViewById(R.id.lv_printer);
        AppHost.await(() -> list.getCount() == 2);

        shadowOf(list).performItemClick("Counter".equals(list.getItemAtPosition(0)) ? 0 : 1);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        AppHost.await(() -> list.getCount() == 1);
        assertEquals("Counter BT", list.getItemAtPosition(0));

        // The Bluetooth printer, since renamed, added again: it replaces its old entry.
        BluetoothDevice renamed = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(renamed).setName("Front BT");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(renamed));
        shadowOf(activity).clickMenuItem(R.id.bluetooth);
        AppHost.await(() -> dialog() != null && dialog().findViewById(R.id.lv_device) != null);
        shadowOf((ListView) dialog().findViewById(R.id.lv_device)).performItemClick(0);
        // The toast names the device as picked; the stored set must then hold only the new entry,
        // the old one with the same address gone, while the list keeps one row.
        AppHost.await(() -> app.getString(R.string.connected, "Front BT").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Set.of(("Front BT" + "00:11:22:33:44:55").hashCode() + "#Front BT#00:11:22:33:44:55#B#FENDARIO"),
                printers.getStringSet("printer_set", null));
        assertEquals(1, list.getCount());
    }

    @Test
    public void aBadAddressKeepsTheDialogOpenAndAnUnreachablePrinterIsNotSaved() throws Exception {
        PrinterActivity activity = (PrinterActivity) AppHost.launch(new Intent(app, PrinterActivity.class)).get();

        shadowOf(activity).clickMenuItem(R.id.wifi);
        AppHost.await(() -> dialog() != null);
        AlertDialog wifi = dialog();
        ((EditText) wifi.findViewById(R.id.et_wifi_name)).setText("Counter");
        EditText address = wifi.findViewById(R.id.et_wifi_addr);
        // An octet of 256 fails the address check: the dialog stays open and the field carries the
        // ip_addr_error message.
        address.setText("127.0.0.256");
        AppHost.tap(wifi.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(wifi.isShowing());
        assertEquals(app.getString(R.string.ip_addr_error), address.getError().toString());

        // Nothing listens on the printer port (stand-in printers are never at 127.0.0.1).
        address.setText("127.0.0.1");
        // A valid address with no listener: the connection fails, a toast names the printer, the
        // dialog closes, nothing is stored and the empty-list text shows.
        AppHost.tap(wifi.getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.await(() -> app.getString(R.string.connect_failed, "Counter").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wifi.isShowing());
        assertTrue(printers.getStringSet("printer_set", Set.of()).isEmpty());
        assertTrue(activity.findViewById(R.id.tv_no_printer).isShown());
    }

    @Test
    public void withNoPairedDeviceTheDeviceListSaysSoUntilASearchFindsOne() throws Exception {
        PrinterActivity activity = (PrinterActivity) AppHost.launch(new Intent(app, PrinterActivity.class)).get();

        shadowOf(activity).clickMenuItem(R.id.bluetooth);
        AppHost.await(() -> dialog() != null && dialog().findViewById(R.id.lv_device) != null);

        // With no bonded device the list is hidden and the tv_nothing text shows instead.
        assertFalse(dialog().findViewById(R.id.lv_device).isShown());
        assertTrue(dialog().findViewById(R.id.tv_nothing).isShown());

        // Starting a search and receiving one found device swaps them back.
        AppHost.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        AppHost.await(() -> dialog().findViewById(R.id.lv_device).isShown());
        assertFalse(dialog().findViewById(R.id.tv_nothing).isShown());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        AppHost.await(() -> true);
    }

    @Test
    public void theServiceOffersTheSavedPrintersAndPrintsAJobAsEscPos() throws Exception {
        printer = Printer.listen(PRINTER_PORT);
        savePrinter("Counter", printer.host(), "W");
        savePrinter("Counter BT", "00:11:22:33:44:55", "B");
        // The spooler runs FendarioPrintService; discover asks it for printers and track for one
        // printer's capabilities.
        PrintSpooler spooler = new PrintSpooler(FendarioPrintService.class);

        spooler.discover();
        // Both stored printers are offered, Wi-Fi and Bluetooth alike.
        AppHost.await(() -> spooler.printers().size() == 2);
        PrinterInfo offered = offered(spooler, "Counter");
        // The Wi-Fi printer's description carries its host.
        assertEquals(printer.host(), offered.getDescription());
        spooler.track(offered.getId());
        // Capabilities are filled in only after tracking, so they are awaited before the default
        // media is read.
        AppHost.await(() -> offered(spooler, "Counter").getCapabilities() != null);
        PrintAttributes.MediaSize paper = offered(spooler, "Counter").getCapabilities().getDefaults().getMediaSize();
        // 4000 mils is 4 inches; with 812 dots across, that is 203 dots per inch.
        assertEquals(4000, paper.getWidthMils());

        // A 200 x 300 point page with a box in its top left quarter, on 4 inch paper: 812 dots wide.
        byte[] page = java.nio.file.Files.readAllBytes(pdf(200, 300, 0, 0, 100, 150).toPath());
        // Scale is 812 / 200 = 4.06: 300 points give 1218 rows, 812 dots give 102 bytes per row
        // (101.5 rounded up), and the box covers dots 0-405 across and 0-608 down.
        PrintJobId job = spooler.print(offered.getId(), paper, page);
        AppHost.await(() -> spooler.job(job).getState() == PrintJobInfo.STATE_COMPLETED);

        byte[] sent = printer.received();
        int[] raster = raster(sent, 0);
        assertEquals(102, raster[0]);
        assertEquals(1218, raster[1]);
        // (10, 10) and (400, 600) fall inside the box; (410, 10) lies right of it and (10, 615)
        // below it.
        assertTrue(black(sent, raster, 10, 10));
        assertTrue(black(sent, raster, 400, 600));
        assertFalse(black(sent, raster, 410, 10));
        assertFalse(black(sent, raster, 10, 615));

        // The same job to the Bluetooth printer, over the insecure socket the service opens.
        Printer bluetooth = Printer.bluetooth();
        // Same page and paper to the Bluetooth entry; once its length is reached, the received
        // bytes must equal those sent over Wi-Fi.
        PrintJobId overBluetooth = spooler.print(offered(spooler, "Counter BT").getId(), paper, page);
        AppHost.await(() -> spooler.job(overBluetooth).getState() == PrintJobInfo.STATE_COMPLETED);
        AppHost.await(() -> bluetooth.received().length == sent.length);
        assertArrayEquals(sent, bluetooth.received());
        // Stopped here because the printer field holds the Wi-Fi listener.
        bluetooth.stop();
    }

    @Test
    public void aJobThatCannotBePrintedFailsWithTheReasonAndLeavesNoFileOpen() throws Exception {
        printer = Printer.listen(PRINTER_PORT);
        // Counter points at an address with no listener and Kitchen at the running one, so the
        // first job fails on connecting and the second gets as far as reading the document.
        savePrinter("Counter", "127.0.0.1", "W");
        savePrinter("Kitchen", printer.host(), "W");
        PrintSpooler spooler = new PrintSpooler(FendarioPrintService.class);
        spooler.discover();
        AppHost.await(() -> spooler.printers().size() == 2);

        PrintJobId job = spooler.print(offered(spooler, "Counter").getId(), PrintAttributes.MediaSize.NA_LETTER,
                java.nio.file.Files.readAllBytes(pdf(200, 300, 0, 0, 10, 10).toPath()));
        AppHost.await(() -> spooler.job(job).getState() == PrintJobInfo.STATE_FAILED);
        // The failure status is the connect_failed text with the printer's name, as the Wi-Fi
        // dialog's toast shows.
        assertEquals(app.getString(R.string.connect_failed, "Counter"), spooler.job(job).getStatus(app.getPackageManager()).toString());

        // A PDF without pages.
        PrintJobId empty = spooler.print(offered(spooler, "Kitchen").getId(), PrintAttributes.MediaSize.NA_LETTER,
                "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1));
        // Sent to the reachable printer, so its failure comes from the document and not the
        // connection.
        AppHost.await(() -> spooler.job(empty).getState() == PrintJobInfo.STATE_FAILED);
        // The files this process holds open (Linux lists them in /proc/self/fd): none in the service's cache.
        String cache = app.getCacheDir().getCanonicalPath();
        // Each entry links to what its descriptor refers to; one that closes between listing and
        // reading throws NoSuchFileException and is skipped.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                assertFalse(java.nio.file.Files.readSymbolicLink(fd.toPath()).toString().startsWith(cache));
            } catch (java.nio.file.NoSuchFileException closedMeanwhile) {
            }
        }
    }

    @Test
    public void pagesAreScaledToThePaperWidthOrTurnedForLandscape() throws Exception {
        // A 100 x 200 point page, black in its top 50 points.
        File file = pdf(100, 200, 0, 0, 100, 50);

        // onCreate gets the paper's width and height in dots and the portrait flag; getBitmap then
        // draws page 0 at those sizes.
        DefaultPDFConverter portrait = new DefaultPDFConverter(file.getPath());
        portrait.onCreate(400, 1000, true);
        Bitmap upright = portrait.getBitmap(0, 400, 1000, true);
        // Portrait fits the page width to 400 dots, factor 4: the 200 point height gives 800 rows,
        // and the black top 50 points end at row 200, between rows 190 and 210.
        assertEquals(400, upright.getWidth());
        assertEquals(800, upright.getHeight());
        assertEquals(Color.BLACK, upright.getPixel(200, 190));
        assertEquals(Color.WHITE, upright.getPixel(200, 210));
        // Each converter is destroyed after use, and a fresh one is made for the second layout.
        portrait.onDestroy();

        // Turned by 90 degrees: the page's height fits the paper's 400 dots, its top is on the right.
        DefaultPDFConverter landscape = new DefaultPDFConverter(file.getPath());
        landscape.onCreate(1000, 400, false);
        Bitmap turned = landscape.getBitmap(0, 1000, 400, false);
        // The 200 point height scales to 400 dots, factor 2, and the 100 point width to 200 rows;
        // the top 50 points become the right 100 columns, 300 to 399, so column 390 is black and
        // 290 white.
        assertEquals(400, turned.getWidth());
        assertEquals(200, turned.getHeight());
        assertEquals(Color.BLACK, turned.getPixel(390, 100));
        assertEquals(Color.WHITE, turned.getPixel(290, 100));
        landscape.onDestroy();
    }

    /** Taps the settings' row at the position. */
    private static void tapRow(PreferenceFragmentCompat options, int position) throws InterruptedException {
        // Rows are child views of the preference list: 0 the print mode, 1 the gray threshold, 2
        // the one showing ESC/POS.
        AppHost.tap(options.getListView().getChildAt(position));
        AppHost.await(() -> true);
    }

    /** Opens the gray threshold's dialog: its field. */
    private static EditText thresholdField(PreferenceFragmentCompat options) throws InterruptedException {
        tapRow(options, 1);
        // The wait requires a showing dialog with an android.R.id.edit field, so an earlier closed
        // dialog is not read.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(android.R.id.edit) != null);
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.edit);
    }

    private static void typeThreshold(PreferenceFragmentCompat options, String value) throws InterruptedException {
        thresholdField(options).setText(value);
        // The preference dialog is an AppCompat AlertDialog; its OK button hands the typed text to
        // the preference.
        AppHost.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.await(() -> true);
    }

    @Test
    public void theSettingsShowAndStoreThePrintModeAndTheGrayThreshold() throws Exception {
        FragmentActivity settings = (FragmentActivity) AppHost.launch(new Intent(app, SettingActivity.class)).get();
        PreferenceFragmentCompat options = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        Preference mode = options.getPreferenceScreen().getPreference(0);
        Preference threshold = options.getPreferenceScreen().getPreference(1);
        // Defaults before any change: dithering mode and threshold 195.
        assertEquals("Dithering", mode.getSummary());
        assertEquals(app.getString(R.string.current_gray_threshold) + ":195", threshold.getSummary());
        assertEquals("ESC/POS", options.getPreferenceScreen().getPreference(2).getSummary());

        tapRow(options, 0);
        // The mode row opens the chooser under the fragment tag tag_custom_paper_dlg.
        AppHost.await(() -> settings.getSupportFragmentManager().findFragmentByTag("tag_custom_paper_dlg") != null);
        DialogFragment chooser = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("tag_custom_paper_dlg");
        assertTrue(chooser instanceof com.fendario.printservice.fragment.PrintModeDialogFragment);
        ListView modes = ((androidx.appcompat.app.AlertDialog) chooser.getDialog()).getListView();
        // Item 1 is checked while dithering is the mode; picking item 0 stores print_mode 0 in
        // print_setting and turns the summary to the gray threshold mode.
        assertEquals(1, modes.getCheckedItemPosition());
        shadowOf(modes).performItemClick(0);
        AppHost.await(() -> true);
        SharedPreferences stored = app.getSharedPreferences("print_setting", 0);
        assertEquals(0, stored.getInt("print_mode", 1));
        assertEquals("Gray threshold", mode.getSummary());

        // Each refused value leaves a toast: 300 is out of the 0-255 range, and -5 gets the
        // input_number text; the summary stays at 195 after both.
        String[][] refused = {{"300", app.getString(R.string.gray_threshold_rang) + ":0-255"}, {"-5", app.getString(R.string.input_number)}};
        for (String[] value : refused) {
            typeThreshold(options, value[0]);
            assertEquals(value[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(app.getString(R.string.current_gray_threshold) + ":195", threshold.getSummary());
        // 128 is accepted, shown in the summary and stored as a string.
        typeThreshold(options, "128");
        assertEquals(app.getString(R.string.current_gray_threshold) + ":128", threshold.getSummary());
        assertEquals("128", stored.getString("print_mode_parameter", null));

        // Reopened, the threshold's dialog shows what is stored.
        FragmentActivity reopened = (FragmentActivity) AppHost.launch(new Intent(app, SettingActivity.class)).get();
        assertEquals("128", thresholdField((PreferenceFragmentCompat) reopened.getSupportFragmentManager().getFragments().get(0)).getText().toString());
    }

    @Test
    public void aPackagesProductsAreListedAndTheirScreenConnectsThePairedPrinter() throws Exception {
        // Pairing happens once the details are open, before any print button is pressed.
        ActivityController<Activity> details = firstAcceptedCustomersDetails();
        BluetoothSocket socket = pairedPrinter();
        RecyclerView packages = details.get().findViewById(com.jaltato.client.palship.R.id.recycler_view_order_packages_order_details_activity);
        AppHost.await(() -> packages.getChildCount() > 0);
        View openProducts = packages.getChildAt(0).findViewById(com.jaltato.client.palship.R.id.appcompat_img_view_show_package_products_list_order_request_details_card_layout);
        AppHost.tap(openProducts);
        // The products screen is the one started from the first package row's icon.
        Activity products = AppHost.next(details).get();
        // PKG-6207's products are listed, with the print buttons.
        RecyclerView rows = products.findViewById(com.jaltato.client.palship.R.id.recycler_view_package_products_list_view);
        // Two product rows, whose barcode values follow the row order: 6401, then 6402.
        AppHost.await(() -> rows.getChildCount() == 2);
        for (int row = 0; row < 2; row++) {
            assertEquals("PRD-640" + (row + 1), ((TextView) rows.getChildAt(row).findViewById(
                    com.jaltato.client.palship.R.id.appcompat_txt_view_barcode_value_order_request_details_card)).getText().toString());
        }

        // Print selected opens the device picker; picking the paired device connects the socket
        // pairedPrinter returned.
        AppHost.tap(products.findViewById(com.jaltato.client.palship.R.id.appcompat_btn_print_selected_products_items_package_products_list_activity));
        pickFirstDevice();

        AppHost.await(socket::isConnected);
    }

    @Test
    public void aCustomersRunSheetPrintsOnThePairedPrinter() throws Exception {
        Activity details = firstAcceptedCustomersDetails().get();
        RecyclerView packages = details.findViewById(com.jaltato.client.palship.R.id.recycler_view_order_packages_order_details_activity);
        AppHost.await(() -> packages.getAdapter() != null);
        // The number of packages, each expected to add one line to the run sheet.
        int rows = packages.getAdapter().getItemCount();
        View printAll = details.findViewById(com.jaltato.client.palship.R.id.appcompat_btn_print_all_items_order_details_activity);

        // No paired device yet: the picker says so, and is cancelled.
        AppHost.tap(printAll);
        AppHost.await(() -> dialog() != null && dialog().findViewById(R.id.tv_nothing) != null);
        TextView nothing = dialog().findViewById(R.id.tv_nothing);
        assertTrue(nothing.isShown());
        assertEquals(app.getString(R.string.no_paired_device), nothing.getText().toString());
        // The negative button closes the picker without printing.
        AppHost.tap(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));

        // Now bonded, the same button lists the device, and picking it prints.
        pairedPrinter();
        printer = Printer.bluetooth();
        AppHost.tap(printAll);
        pickFirstDevice();

        // An A4 run sheet on 4 inch paper: 812 dots wide, 1149 rows; its title, then a line for each package.
        AppHost.await(() -> printer.received().length >= 10 + 102 * 1149 + 3);
        byte[] sent = printer.received();
        int[] raster = raster(sent, 0);
        assertEquals(102, raster[0]);
        assertEquals(1149, raster[1]);
        // A4's 595 point width onto 812 dots is about 1.365, so its 842 point height gives 1149
        // rows.
        float scale = 812f / 595;
        // The title is black at (60, 36) points, dot (81, 49).
        assertTrue(black(sent, raster, (int) (60 * scale), (int) (36 * scale)));
        for (int line = 0; line <= rows; line++) {
            assertEquals(line < rows, black(sent, raster, (int) (60 * scale), (int) ((68 + 24 * line) * scale)));
        }
    }

    @Test
    public void leavingTheRunSheetWhileItLoadsDisconnectsThePrinterAndPrintsNothing() throws Exception {
        ActivityController<Activity> details = firstAcceptedCustomersDetails();
        BluetoothSocket socket = pairedPrinter();
        printer = Printer.bluetooth();
        synchronized (backend) { // the stand-in answers one call at a time: while it is held, the report stays loading
            AppHost.tap(details.get().findViewById(com.jaltato.client.palship.R.id.appcompat_btn_print_all_items_order_details_activity));
            // The device is picked and the screen is left and destroyed while the lock keeps the
            // report loading.
            pickFirstDevice();
            details.get().onBackPressed();
            details.pause().stop().destroy();
        }
        // After the lock is released the report still arrives in the cache; only then are the
        // closed socket and the zero received bytes checked.
        AppHost.await(() -> app.getCacheDir().listFiles((folder, name) -> name.startsWith("report")).length > 0);
        AppHost.await(() -> !socket.isConnected());
        assertEquals(0, printer.received().length);
    }
}
