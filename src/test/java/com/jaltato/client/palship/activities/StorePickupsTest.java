/*
 * Drives the driver's pickups-from-stores screen through its pending, accepted and in-car tabs,
 * with a Backend that AppHost starts per test and a device given a camera. pickups logs in as the
 * driver through ScannerTest.home and taps the dashboard tile. tab selects a ViewPager page and
 * waits until that page's list holds the expected count, while names and text read fields from the
 * laid-out cards. Tests act on a card (accept, reject with a note, type or scan barcodes, take a
 * photo, contact the store) and then reload and re-read the tabs. Flows that start other
 * activities reuse ScannerTest's helpers to launch them, type scans and read errors.
 */
package com.jaltato.client.palship.activities;

import static com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.ScannerTest.home;
import static com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.ScannerTest.latestErrorMessage;
import static com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.ScannerTest.scannedBarcodes;
import static com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.ScannerTest.started;
import static com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.ScannerTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.DriverScannerActivity;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.ScannerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import standin.AppHost;
import standin.Backend;

/** The driver's pickups from stores against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StorePickupsTest {

    /**
     * tab uses each value both as the pager's page index and as the index into the fragment
     * manager's fragment list.
     */
    public static final int PENDING = 0, ACCEPTED = 1, IN_CAR = 2;

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.startBackend();
        // Static setup from ScannerTest that gives the scanner and photo screens a camera to find.
        ScannerTest.giveTheDeviceACamera();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens the pickups from the dashboard's tile. */
    public static ActivityController<Activity> pickups() throws Exception {
        // Shared with ScannerTest: it logs in with these credentials and returns the home screen.
        ActivityController<Activity> home = home("demo", "driver@demo.test");
        AppHost.tap(home.get().findViewById(R.id.relative_layout_pick_ups_home_fragment));
        // The tile starts the pickups screen; next resolves that started activity so the caller
        // can drive it.
        ActivityController<Activity> pickups = AppHost.next(home);
        assertTrue(pickups.get() instanceof PickupsFromStoresActivity);
        return pickups;
    }

    /** Shows the tab and answers its list once it holds the given number of cards (and shows what fits). */
    public static RecyclerView tab(Activity pickups, int tab, int cards) throws Exception {
        ((ViewPager) pickups.findViewById(R.id.viewpager_pickups_customers_types_fragments_pickups_activity)).setCurrentItem(tab);
        // An await whose condition already holds, used to give queued main-thread work a turn so
        // the selected page's fragment and view exist before the lookup.
        AppHost.await(() -> true);
        // The fragment is picked by the same index as the tab; requireView throws if that fragment
        // has no view yet.
        RecyclerView list = ((FragmentActivity) pickups).getSupportFragmentManager().getFragments().get(tab)
                .requireView().findViewById(R.id.recycler_view_pickup_customers_fragment);
        // Waits for the adapter count and, for a non-empty list, at least one laid-out child,
        // because names and text read children rather than adapter items; with cards of 0 an empty
        // list passes as soon as the adapter is set.
        AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == cards && (cards == 0 || list.getChildCount() > 0));
        return list;
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Only laid-out children are read, so for a list longer than the screen this returns just the
     * visible cards, in display order.
     */
    static List<String> names(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), nameId));
        }
        return names;
    }

    @Test
    public void eachTabListsTheStorePickupsInItsStatus() throws Exception {
        Activity pickups = pickups().get();

        // Pending cards and accepted cards name the store in views with different ids, so each
        // assertion passes the id of its own card layout.
        assertEquals(List.of("Khalil Books", "Saleh Fashion"),
                names(tab(pickups, PENDING, 2), R.id.appcompat_txt_view_customer_name_pickup_customer_card_layout));
        assertEquals(List.of("Rana Saleh"), names(tab(pickups, ACCEPTED, 1), R.id.appcompat_txt_view_customer_name_order_card_layout));
        // With one card in the car, child 0 is that card, and the count and address are read from
        // its own views.
        RecyclerView inCar = tab(pickups, IN_CAR, 1);
        assertEquals("2", text(inCar.getChildAt(0), R.id.appcompat_txt_view_number_of_packages_value_pickups_card_item));
        assertEquals("Ramallah - Al-Bireh - Main Street 5", text(inCar.getChildAt(0), R.id.appcompat_txt_view_customer_address_value_pickups_card_item));
    }

    @Test
    public void aTabSwitchedToWhileTheListsLoadKeepsEachTabsOwnPickups() throws Exception {
        // Reaching home before taking the lock lets the login finish; only the pickups lists are
        // kept waiting.
        ActivityController<Activity> home = home("demo", "driver@demo.test");
        Activity pickups;
        synchronized (backend) { // the stand-in answers one call at a time: while it is held, the lists stay loading
            AppHost.tap(home.get().findViewById(R.id.relative_layout_pick_ups_home_fragment));
            pickups = AppHost.next(home).get();
            ((ViewPager) pickups.findViewById(R.id.viewpager_pickups_customers_types_fragments_pickups_activity)).setCurrentItem(ACCEPTED);
            AppHost.await(() -> true);
        }

        // Once the lock is released both replies arrive, and each tab must show its own records
        // rather than those of the tab that was current when the reply came.
        assertEquals(List.of("Rana Saleh"), names(tab(pickups, ACCEPTED, 1), R.id.appcompat_txt_view_customer_name_order_card_layout));
        assertEquals(List.of("Khalil Books", "Saleh Fashion"),
                names(tab(pickups, PENDING, 2), R.id.appcompat_txt_view_customer_name_pickup_customer_card_layout));
    }

    @Test
    public void anAcceptedPickupMovesToTheAcceptedTab() throws Exception {
        Activity pickups = pickups().get();
        RecyclerView pending = tab(pickups, PENDING, 2);

        // Confirming the first pending card accepts that pickup on the server.
        AppHost.tap(pending.getChildAt(0).findViewById(R.id.appcompat_txt_view_confirm_action_pickups_customer_card_layout));

        // Pending drops from 2 cards to 1 once the accept goes through.
        AppHost.await(() -> pending.getChildCount() == 1);
        assertEquals(List.of("Saleh Fashion"), names(pending, R.id.appcompat_txt_view_customer_name_pickup_customer_card_layout));
        // Accepted now holds 2 cards, with the newly accepted store first.
        assertEquals("Omar Khalil", text(tab(pickups, ACCEPTED, 2).getChildAt(0), R.id.appcompat_txt_view_customer_name_order_card_layout));
    }

    @Test
    public void aRejectedPickupLeavesWithItsNote() throws Exception {
        Activity pickups = pickups().get();
        RecyclerView pending = tab(pickups, PENDING, 2);
        // Child 1 is the second pending card, the one rejected here.
        View card = pending.getChildAt(1);

        // The status icon reveals the reject row; the note dialog opens only from that row.
        AppHost.tap(card.findViewById(R.id.appcompat_img_view_pickup_pending_status_sub_action_card_order_layout));
        assertTrue(card.findViewById(R.id.relative_layout_reject_customer_card_layout).isShown());
        AppHost.tap(card.findViewById(R.id.appcompat_txt_view_reject_text_order_card_layout));
        android.app.Dialog note = ShadowDialog.getLatestDialog();
        View submit = note.findViewById(R.id.appcompat_button_submit_note_dialog_reject_order_dialog);
        // Submit stays disabled until a note is typed, so an empty rejection cannot be sent.
        assertFalse(submit.isEnabled());
        ((EditText) note.findViewById(R.id.appcompat_edit_txt_note_msg_dialog_reject_order_dialog)).setText("The store is closed today");
        AppHost.tap(submit);

        AppHost.await(() -> pending.getChildCount() == 1);
        assertEquals(List.of("Khalil Books"), names(pending, R.id.appcompat_txt_view_customer_name_pickup_customer_card_layout));
        // Both tabs settle at one card: the rejected pickup left pending without moving into
        // accepted.
        tab(pickups, ACCEPTED, 1);
        tab(pickups, PENDING, 1);
    }

    /** Opens the accepted pickup's barcode entry from its card. */
    static Activity insertBarcodes(Activity pickups) throws Exception {
        // The single accepted card's insert action starts the barcode entry; started returns the
        // intent it sent, and launch builds that activity so the test can drive it.
        AppHost.tap(tab(pickups, ACCEPTED, 1).getChildAt(0).findViewById(R.id.appcompat_txt_view_insert_customer_package_categorized_order_card_layout));
        return AppHost.launch(started(pickups)).get();
    }

    /**
     * Each call types one barcode and taps add; rows appear asynchronously, so callers await the
     * row count.
     */
    static void add(Activity insert, String barcode) {
        ((EditText) insert.findViewById(R.id.appcompat_edit_txt_barcode_msg_insert_barcodes_activity)).setText(barcode);
        AppHost.tap(insert.findViewById(R.id.appcompat_button_add_barcode));
    }

    @Test
    public void typedBarcodesAreSubmittedAndTheFinishedPickupGoesIntoTheCar() throws Exception {
        ActivityController<Activity> pickups = pickups();
        Activity insert = insertBarcodes(pickups.get());
        add(insert, "STR-2103-1");
        add(insert, "STR-2103-2");
        RecyclerView rows = insert.findViewById(R.id.recycler_view_list_barcodes_activity);
        // Two adds should give two rows before submitting.
        AppHost.await(() -> rows.getChildCount() == 2);

        AppHost.tap(insert.findViewById(R.id.appcompat_button_submit_barcodes_activity));
        // Submitting asks for confirmation; checking isShowing as well keeps an earlier, already
        // dismissed dialog from being taken.
        AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog finished = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(insert.getString(R.string.are_you_sure_you_finished_pickup_msg),
                ((TextView) finished.findViewById(android.R.id.message)).getText().toString());
        // Confirming submits the barcodes and finishes the entry screen.
        AppHost.tap(finished.getButton(AlertDialog.BUTTON_POSITIVE));
        AppHost.await(insert::isFinishing);

        // Pausing and resuming the pickups screen makes it load the tabs again, so accepted
        // empties and in-car grows from 1 card to 2.
        pickups.pause().resume();
        tab(pickups.get(), ACCEPTED, 0);
        RecyclerView inCar = tab(pickups.get(), IN_CAR, 2);
        assertEquals("2", text(inCar.getChildAt(0), R.id.appcompat_txt_view_number_of_packages_value_pickups_card_item));
    }

    @Test
    public void aBarcodeOfAnotherPickupIsRefusedWithTheServersAnswer() throws Exception {
        Activity insert = insertBarcodes(pickups().get());
        // This barcode belongs to a different pickup than the accepted one, so the server refuses
        // the submission.
        add(insert, "STR-2104-1");

        AppHost.tap(insert.findViewById(R.id.appcompat_button_submit_barcodes_activity));

        AppHost.await(() -> latestErrorMessage() != null);
        assertTrue(latestErrorMessage().contains("barcode 'STR-2104-1' belongs to another pickup"));
        // After a refusal the entry screen stays open.
        assertFalse(insert.isFinishing());
    }

    @Test
    public void aTypedBarcodesPhotoIsUploaded() throws Exception {
        // A camera app has to be installed for the photo intent to have somewhere to go.
        ScannerTest.installCameraApp();
        Activity insert = insertBarcodes(pickups().get());
        add(insert, "STR-2103-9");
        RecyclerView rows = insert.findViewById(R.id.recycler_view_list_barcodes_activity);
        AppHost.await(() -> rows.getChildCount() == 1);
        View upload = rows.getChildAt(0).findViewById(R.id.appcompat_img_view_package_upload_barcode_img_package_note_item_view_holder);
        // The upload icon is enabled while the row has no photo; the final await checks that it
        // becomes disabled after the photo is taken and uploaded.
        assertTrue(upload.isEnabled());

        AppHost.tap(upload);
        ScannerTest.takePhoto(insert);

        AppHost.await(() -> !rows.getChildAt(0).findViewById(R.id.appcompat_img_view_package_upload_barcode_img_package_note_item_view_holder).isEnabled());
    }

    @Test
    public void aPhotoTakenOnceTheCameraIsAllowedAtThePromptIsUploaded() throws Exception {
        ScannerTest.installCameraApp();
        // Camera permission starts denied, so tapping upload asks for it instead of opening the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity insert = insertBarcodes(pickups().get());
        add(insert, "STR-2103-9");
        RecyclerView rows = insert.findViewById(R.id.recycler_view_list_barcodes_activity);
        AppHost.await(() -> rows.getChildCount() == 1);
        AppHost.tap(rows.getChildAt(0).findViewById(R.id.appcompat_img_view_package_upload_barcode_img_package_note_item_view_holder));

        // The user allows the camera at the prompt.
        ShadowActivity.PermissionsRequest asked = shadowOf(insert).getLastRequestedPermission();
        // The grant is made in the shadow first and then handed to the activity as the system
        // would, reusing the request code and permissions it asked with.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        insert.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ScannerTest.takePhoto(insert);

        AppHost.await(() -> !rows.getChildAt(0).findViewById(R.id.appcompat_img_view_package_upload_barcode_img_package_note_item_view_holder).isEnabled());
    }

    @Test
    public void storePackagesAreScannedAndDoneFinishesThePickup() throws Exception {
        ActivityController<Activity> pickups = pickups();
        // The scan action of the accepted card starts DriverScannerActivity rather than the typed
        // barcode entry.
        AppHost.tap(tab(pickups.get(), ACCEPTED, 1).getChildAt(0).findViewById(R.id.linear_layout_scan_customer_categorized_order_card_layout));
        Activity scanner = AppHost.launch(started(pickups.get())).get();
        assertTrue(scanner instanceof DriverScannerActivity);

        // One barcode of this pickup is accepted; the next, of another pickup, is refused with the
        // server's message and not added, so the list keeps one entry.
        type(scanner, "STR-2103-5");
        AppHost.await(() -> scannedBarcodes(scanner).size() == 1);
        type(scanner, "STR-2105-1");
        AppHost.await(() -> latestErrorMessage() != null);
        assertTrue(latestErrorMessage().contains("belongs to another pickup"));
        assertEquals(List.of("STR-2103-5"), scannedBarcodes(scanner));

        // Done sends the scanned list and finishes the scanner.
        AppHost.tap(scanner.findViewById(R.id.Appcompat_txt_view_done_finished_scanned_item_from_customer_barcode_scanner_activity));
        AppHost.await(scanner::isFinishing);
        pickups.pause().resume();
        tab(pickups.get(), ACCEPTED, 0);
        RecyclerView inCar = tab(pickups.get(), IN_CAR, 2);
        // After the reload the first in-car card reports 1 package, matching the single barcode
        // scanned.
        assertEquals("1", text(inCar.getChildAt(0), R.id.appcompat_txt_view_number_of_packages_value_pickups_card_item));
    }

    @Test
    public void theAcceptedCardCallsTextsAndOpensWhatsApp() throws Exception {
        // Registers a browser and an SMS composer with the package manager so the https and smsto
        // intents have an app to resolve to.
        ShadowPackageManager apps = installBrowser();
        ComponentName messages = new ComponentName("com.example.sms", "com.example.sms.Compose");
        apps.addActivityIfNotPresent(messages);
        apps.addIntentFilterForActivity(messages, filter(Intent.ACTION_SENDTO, "smsto"));
        Activity pickups = pickups().get();
        View card = tab(pickups, ACCEPTED, 1).getChildAt(0);

        AppHost.tap(card.findViewById(R.id.appcompat_img_view_phone_icon_sender_order_card));
        // getNextStartedActivity takes the started intents in order, so each tap's intent is read
        // right after that tap.
        Intent dial = shadowOf(pickups).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0598000072", dial.getDataString());

        AppHost.tap(card.findViewById(R.id.appcompat_img_view_sms_icon_sender_order_card));
        Intent sms = shadowOf(pickups).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // trim tolerates spacing around the number in the smsto URI.
        assertEquals("0598000072", sms.getData().getSchemeSpecificPart().trim());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Dear Rana Saleh"));

        AppHost.tap(card.findViewById(R.id.appcompat_img_view_whatsapp_icon_sender_order_card));
        Uri whatsApp = shadowOf(pickups).getNextStartedActivity().getData();
        assertEquals("api.whatsapp.com", whatsApp.getHost());
        // The link's phone parameter is the stored number with a prefix in front of it; the next
        // test shows that only the prefix remains when the number is empty.
        assertEquals("970598000072", whatsApp.getQueryParameter("phone"));
    }

    @Test
    public void aStoreWithoutAPhoneNumberStillOpensWhatsApp() throws Exception {
        installBrowser();
        // Blanks the phone of customer record 72 before login, so the accepted card loads it
        // empty.
        backend.all("customers", c -> c.get("id").getAsLong() == 72).get(0).addProperty("phone", "");
        Activity pickups = pickups().get();

        AppHost.tap(tab(pickups, ACCEPTED, 1).getChildAt(0).findViewById(R.id.appcompat_img_view_whatsapp_icon_sender_order_card));

        // The link still opens, with only the prefix as its phone.
        assertEquals("970", shadowOf(pickups).getNextStartedActivity().getData().getQueryParameter("phone"));
    }

    /**
     * Registers one activity that handles VIEW for https, and returns the shadow so callers can
     * add more apps.
     */
    static ShadowPackageManager installBrowser() {
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Open");
        apps.addActivityIfNotPresent(browser);
        apps.addIntentFilterForActivity(browser, filter(Intent.ACTION_VIEW, "https"));
        return apps;
    }

    static IntentFilter filter(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so a filter without it would
        // never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }
}
