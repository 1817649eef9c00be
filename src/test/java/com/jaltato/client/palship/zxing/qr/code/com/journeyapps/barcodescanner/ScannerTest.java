/*
 * Tests the driver's scanning screens end to end under Robolectric, with a Backend started through
 * AppHost before each test and stopped after it. Static helpers reach each screen: login, the
 * in-car tab of the home, and the drawer's check-ins list. They feed codes in the three ways a
 * scanner screen can receive them: typed into manual entry, sent as hardware key events, or posted
 * as a decoded result to the camera view's handler. Other helpers read the outcome back from the
 * scanned list's adapter, toasts, error dialogs and alert dialogs, or play the device's camera app
 * by writing a photo and answering RESULT_OK.
 */
package com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.provider.MediaStore;
import android.os.Message;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.activities.CheckinsActivity;
import com.jaltato.client.palship.activities.StorePickupsTest;
import com.jaltato.client.palship.adapters.ScannedItemsBarcodesRecyclerViewAdaptor;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.models.server.side.models.DriverCheckIn;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.DriverScanningService;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import standin.AppHost;
import standin.Backend;

/** The driver's scanning jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * Replaced for each test by startBackend and stopped by stopBackend. One test stops it early
     * so that lookups cannot reach the server.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.startBackend();
        // Runs before every test, so any screen that opens the camera finds one and has the
        // permission.
        giveTheDeviceACamera();
    }

    /** The device has a back camera, and the app may use it. */
    public static void giveTheDeviceACamera() throws Exception {
        // Registers camera id 0 with a default CameraInfo, whose facing field is 0, the value of
        // CAMERA_FACING_BACK.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Granting on the shadow application makes the app's permission checks pass with no
        // runtime prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static map, so reflection opens it, and get(null) reads the
        // static field. Emptying it makes FileProvider build its roots again from the current
        // test's application.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Logs in through the login screen and answers the home it leads to. */
    public static ActivityController<Activity> home(String business, String email) throws Exception {
        // Only business and email vary; every login made through this helper uses the same
        // password.
        return AppHost.logIn(business, email, "driver123");
    }

    /** The driver home with the in-car tab of the hub-to-customer tile shown. */
    static Activity inCarTab() throws Exception {
        Activity home = home("demo", "driver@demo.test").get();
        AppHost.tap(home.findViewById(R.id.relative_layout_from_hub_to_customer));
        // With a condition that is already true, this is a single pass through AppHost.await
        // rather than a wait for some state.
        AppHost.await(() -> true);
        return home;
    }

    /** Clicks the in-car tab's scan action and starts the scanner it asks for, with the request code it expects. */
    static ActivityController<Activity> scanner(Activity home, int action, int requestCode) throws Exception {
        // The tap must start the scanner for a result; scanner() fails if the request code is not
        // the one the caller expects.
        AppHost.tap(home.findViewById(action));
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, scan.requestCode);
        // Robolectric also records a for-result start in the plain started-activity queue. Popping
        // that entry here keeps a later started() or getNextStartedActivity call from returning
        // the same intent.
        assertEquals(scan.intent, shadowOf(home).getNextStartedActivity());
        // The scanner is launched from the very intent the home built, so its extras reach the
        // screen unchanged.
        return AppHost.launch(scan.intent);
    }

    /** Types a code into the scanner's manual entry and sends it. */
    public static void type(Activity scanner, String code) throws Exception {
        AppHost.tap(scanner.findViewById(R.id.button_show_barcode_input));
        EditText input = scanner.findViewById(R.id.appcompat_edit_text_barcode_manual_input);
        // A tap focuses the field (Robolectric keeps the activity's focus apart from the views').
        input.requestFocus();
        shadowOf(scanner).setCurrentFocus(input);
        input.setText(code);
        // IME_ACTION_DONE sends the code as the keyboard's Done key would. The code only goes out
        // once the field holds it and has focus, which is why the steps above come first.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.await(() -> true);
    }

    /** Sends a code as a hardware scanner does: its keys, then Enter. */
    public static void scannedByHardware(Activity scanner, String code) throws Exception {
        // getEvents turns each character into key down and up events and adds Shift events for
        // capitals; the trailing newline becomes Enter. Modifier events are dropped, so only
        // character keys and Enter reach the screen, each still carrying Shift in its meta state.
        // For example, "P" yields Shift down, P down, P up, Shift up, and only the P pair is sent.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents((code + "\n").toCharArray())) {
            if (!KeyEvent.isModifierKey(key.getKeyCode())) {
                scanner.dispatchKeyEvent(key);
            }
        }
        AppHost.await(() -> true);
    }

    /** Hands the scanner's camera view a decoded barcode, as the decoder thread does. */
    static void decoded(Activity scanner, String code) throws Exception {
        // Decode results reach the BarcodeView inside DecoratedBarcodeView through a private
        // Handler field, which reflection reads below.
        BarcodeView view = ((DecoratedBarcodeView) scanner.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        // Builds a CODE_128 Result with the code's bytes as raw bytes and no result points. The
        // BarcodeResult gets a null source image.
        Result result = new Result(code, code.getBytes(), new ResultPoint[0], BarcodeFormat.CODE_128);
        // Posting zxing_decode_succeeded to the view's own handler puts the result on the path a
        // camera decode takes, so the screen's callback runs on the main looper.
        Message.obtain((Handler) handler.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(result, null)).sendToTarget();
        AppHost.await(() -> true);
    }

    public static List<String> scannedBarcodes(Activity scanner) {
        RecyclerView list = scanner.findViewById(R.id.swipe_menu_list_view_scanned_items_barcode_scanner_activity);
        List<String> barcodes = new ArrayList<>();
        // Reads barcodes from the adapter's backing list rather than the row views, so rows not
        // yet laid out still count. A null list gives an empty result.
        List<Package> rows = ((ScannedItemsBarcodesRecyclerViewAdaptor) list.getAdapter()).getPackageProductsList();
        if (rows != null) {
            for (Package row : rows) {
                barcodes.add(row.getBarcode());
            }
        }
        return barcodes;
    }

    /** Opens the check-ins from the driver home's drawer. */
    static ActivityController<Activity> checkins() throws Exception {
        return checkins("driver@demo.test");
    }

    /**
     * Logs in as the given driver, opens the drawer and taps check-ins. The next activity must be
     * a CheckinsActivity before its controller is returned.
     */
    static ActivityController<Activity> checkins(String driver) throws Exception {
        ActivityController<Activity> home = home("demo", driver);
        AppHost.openDrawer(home.get());
        AppHost.tap(home.get().findViewById(R.id.nav_item_checkins));
        ActivityController<Activity> checkins = AppHost.next(home);
        assertTrue(checkins.get() instanceof CheckinsActivity);
        return checkins;
    }

    /** The device's camera app, which answers the capture intent. */
    public static void installCameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.CaptureActivity";
        // Registering a ResolveInfo for ACTION_IMAGE_CAPTURE lets a capture intent resolve to an
        // activity on the shadow package manager, so a screen that looks for a camera app finds
        // one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Does what the camera app does with the screen's capture intent: writes a JPEG photo to its output and answers OK. */
    public static void takePhoto(Activity screen) throws Exception {
        Intent capture = shadowOf(screen).getNextStartedActivity();
        // The capture intent must be the next activity the screen started; any other start queued
        // first fails here.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        BufferedImage photo = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
        // A fixed seed of 7 makes every run write the same 1000 by 1000 photo of random pixels,
        // which JPEG cannot shrink to a trivial file.
        Random noise = new Random(7);
        for (int x = 0; x < 1000; x++) {
            for (int y = 0; y < 1000; y++) {
                photo.setRGB(x, y, noise.nextInt());
            }
        }
        // Writes to the Uri the screen put in EXTRA_OUTPUT. try-with-resources closes the stream
        // before the result is delivered, so the file is complete when the screen reads it.
        try (OutputStream out = screen.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(photo, "jpg", out);
        }
        // Answers RESULT_OK with no data intent; the photo is only at the output Uri.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        AppHost.await(() -> true);
    }

    public static String latestErrorMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown, when the latest one is dismissed, or when it lacks the
        // app's error-message view. So after a dismiss this reads null until a new error dialog
        // appears.
        TextView message = dialog == null || !dialog.isShowing() ? null
                : dialog.findViewById(R.id.appcompat_txt_view_check_internet_message_error_message_dialog);
        return message == null ? null : message.getText().toString();
    }

    public static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Unlike latestErrorMessage, this does not check isShowing; it returns the message of the
        // most recent AlertDialog, or null if none was created.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void scannedPackagesGoIntoTheCarAndARepeatIsRefused() throws Exception {
        // 177 is the request code the in-car scan action must use.
        Activity scanner = scanner(inCarTab(), R.id.appcompat_txt_view_scan_packages_in_car_categories_packages_fragment, 177).get();

        type(scanner, "PKG-2001");
        AppHost.await(() -> scannedBarcodes(scanner).size() == 1);
        type(scanner, "inv-2002");
        AppHost.await(() -> scannedBarcodes(scanner).size() == 2);
        // The second typed code "inv-2002" is listed as "PKG-2002", so the list holds the barcode
        // the server returns, not the typed text.
        assertEquals(List.of("PKG-2001", "PKG-2002"), scannedBarcodes(scanner));

        // The camera refuses a code already in the list; a typed one reaches the server, where it is now in the car.
        decoded(scanner, "PKG-2001");
        // The camera's repeat is refused on the device with a toast, while the typed repeat goes
        // to the server and comes back as an alert. Either way the list stays at two.
        assertEquals(scanner.getString(R.string.package_already_scanned_msg), ShadowToast.getTextOfLatestToast());
        type(scanner, "PKG-2001");
        AppHost.await(() -> latestAlertMessage() != null);
        assertEquals(scanner.getString(R.string.package_already_picked_up_msg), latestAlertMessage());
        assertEquals(2, scannedBarcodes(scanner).size());
    }

    @Test
    public void aHardwareScannerThatShiftsCapitalsSendsTheWholeCode() throws Exception {
        Activity scanner = scanner(inCarTab(), R.id.appcompat_txt_view_scan_packages_in_car_categories_packages_fragment, 177).get();

        // Like a keyboard, the scanner presses Shift around each capital letter.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("PKG-2001\n".toCharArray())) {
            // Extra Shift presses go around each shifted key's down and up, on top of any Shift
            // events getEvents yields. The whole code only comes through if the screen ignores
            // Shift keys.
            if (key.isShiftPressed() && key.getAction() == KeyEvent.ACTION_DOWN) {
                scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
            scanner.dispatchKeyEvent(key);
            if (key.isShiftPressed() && key.getAction() == KeyEvent.ACTION_UP) {
                scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
        }
        // Waits for either outcome, so a refused code fails the assertion below instead of leaving
        // the wait to run out.
        AppHost.await(() -> !scannedBarcodes(scanner).isEmpty() || latestErrorMessage() != null);
        assertEquals(List.of("PKG-2001"), scannedBarcodes(scanner));
    }

    @Test
    public void theCameraReadsOnAfterALookupThatCouldNotReachTheServer() throws Exception {
        Activity scanner = scanner(inCarTab(), R.id.appcompat_txt_view_scan_packages_in_car_categories_packages_fragment, 177).get();
        // Stopped after the scanner is open, so the screen is reached normally but every lookup
        // fails to connect.
        backend.stop();

        // The second decode must reach the server again and show the same dialog, which proves the
        // camera keeps reading after a failed lookup. Dismissing each dialog makes
        // latestErrorMessage read null until the next one.
        for (int attempt = 0; attempt < 2; attempt++) {
            decoded(scanner, "PKG-2001");
            AppHost.await(() -> latestErrorMessage() != null);
            assertEquals(scanner.getString(R.string.server_unreachable_msg), latestErrorMessage());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void unknownAndOtherDriversPackagesAreRefused() throws Exception {
        Activity scanner = scanner(inCarTab(), R.id.appcompat_txt_view_scan_packages_in_car_categories_packages_fragment, 177).get();

        // An unknown code brings an error dialog, but a code assigned to another driver brings an
        // alert. Neither is added to the list.
        type(scanner, "NO-SUCH-CODE");
        AppHost.await(() -> latestErrorMessage() != null);
        assertEquals(scanner.getString(R.string.no_package_found_msg), latestErrorMessage());

        type(scanner, "PKG-2003");
        AppHost.await(() -> latestAlertMessage() != null);
        assertEquals(scanner.getString(R.string.package_not_assigned_to_driver_msg), latestAlertMessage());
        assertTrue(scannedBarcodes(scanner).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the add button is drawn
    public void theDriverChecksInAtAScannedHubAndTheListReloads() throws Exception {
        ActivityController<Activity> home = home("demo", "driver@demo.test");
        DriverCheckIn older = new DriverCheckIn();
        older.setHubId(2021);
        for (int i = 0; i < 23; i++) { // with the seeded one, 24 check-ins: a page of 20 and one of 4
            // Posts each check-in synchronously with execute, through the app's own service client
            // with the home as context, so all exist before the list is opened.
            new ClientJSONServicesGenerator().createService(home.get(), DriverScanningService.class).checkInDriver(older).execute();
        }
        AppHost.openDrawer(home.get());
        AppHost.tap(home.get().findViewById(R.id.nav_item_checkins));
        ActivityController<Activity> checkins = AppHost.next(home);
        RecyclerView list = checkins.get().findViewById(R.id.recycler_view_check_ins_activity);
        // A first page of 20 plus the loader row gives 21 items. Scrolling to position 20 shows
        // the loader and fetches the second page, ending at 24 items with no loader.
        AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21); // and the loader row
        list.scrollToPosition(20);
        AppHost.await(() -> list.getAdapter().getItemCount() == 24);

        View add = checkins.get().findViewById(R.id.appcompat_img_view_add_icon_checkins_activity);
        // Draws the add icon into a bitmap at its laid-out size; the white centre pixel is what
        // tells a plus from a bare circle.
        Bitmap drawn = Bitmap.createBitmap(add.getWidth(), add.getHeight(), Bitmap.Config.ARGB_8888);
        add.draw(new Canvas(drawn));
        assertEquals(Color.WHITE, drawn.getPixel(add.getWidth() / 2, add.getHeight() / 2)); // a plus, not a bare circle
        AppHost.tap(add);
        // This intent is kept to hand the scanner's result back to the check-ins screen later
        // through receiveResult.
        Intent scan = shadowOf(checkins.get()).getNextStartedActivity();
        Activity scanner = AppHost.launch(scan).get();
        assertEquals(scanner.getString(R.string.scan_hub_code),
                ((TextView) scanner.findViewById(R.id.appcompat_txt_view_scanner_type_barcode_scanner_activity)).getText().toString());

        // A hub code the server does not know is refused with an error dialog. The typed known hub
        // then fills the address and container fields.
        decoded(scanner, "HUB-999");
        AppHost.await(() -> latestErrorMessage() != null);
        assertEquals(scanner.getString(R.string.hub_not_found_msg), latestErrorMessage());

        type(scanner, "HUB-001");
        TextView hub = scanner.findViewById(R.id.appcompat_txt_view_hub_address_barcode_scanner_activity);
        AppHost.await(() -> hub.getText().length() > 0);
        assertEquals("Ramallah Hub", hub.getText().toString());
        assertEquals("Container: Ford Transit",
                ((TextView) scanner.findViewById(R.id.appcompat_txt_view_container_name_barcode_scanner_activity)).getText().toString());

        AppHost.tap(scanner.findViewById(R.id.Appcompat_txt_view_check_in_barcode_scanner_activity));
        AppHost.await(scanner::isFinishing);
        // Robolectric does not carry a finished activity's result back by itself, so the scanner's
        // result code and intent are delivered to the check-ins screen here.
        shadowOf(checkins.get()).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // the list starts again at its first page, the new check-in on top
        AppHost.await(() -> list.getAdapter().getItemCount() == 21 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Hub: Ramallah Hub", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.appcompat_txt_view_hub_address_checkins_layout)).getText().toString());
    }

    @Test
    public void aDriverWithoutAVehicleChecksIn() throws Exception {
        Activity checkins = checkins("driver2@demo.test").get();
        AppHost.tap(checkins.findViewById(R.id.appcompat_img_view_add_icon_checkins_activity));
        Activity scanner = AppHost.launch(shadowOf(checkins).getNextStartedActivity()).get();
        type(scanner, "HUB-001");
        TextView hub = scanner.findViewById(R.id.appcompat_txt_view_hub_address_barcode_scanner_activity);
        AppHost.await(() -> hub.getText().length() > 0);

        AppHost.tap(scanner.findViewById(R.id.Appcompat_txt_view_check_in_barcode_scanner_activity));
        AppHost.await(scanner::isFinishing);
        // The check-in tap alone finishes the scanner with RESULT_OK, even for this driver.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The backend must hold exactly one check-in for driverId 2090.
        assertEquals(1, backend.all("checkins", c -> c.get("driverId").getAsLong() == 2090).size());
    }

    @Test
    public void theCheckInListShowsEachCheckInsHubContainerAndDate() throws Exception {
        Activity checkins = checkins().get();

        RecyclerView list = checkins.findViewById(R.id.recycler_view_check_ins_activity);
        AppHost.await(() -> list.getChildCount() > 0);
        // Once a row is shown the empty message is hidden. The first row is the check-in the
        // backend already held, and its date text includes the year.
        assertFalse(checkins.findViewById(R.id.appcompat_txt_view_empty_checkins_scanned_packages_activity).isShown());
        TextView hub = list.getChildAt(0).findViewById(R.id.appcompat_txt_view_hub_address_checkins_layout);
        TextView container = list.getChildAt(0).findViewById(R.id.appcompat_txt_view_container_name_checkins_layout);
        TextView date = list.getChildAt(0).findViewById(R.id.appcompat_txt_view_checkin_date_checkins_layout);
        assertEquals("Hub: Nablus Hub", hub.getText().toString());
        assertEquals("Container: Ford Transit", container.getText().toString());
        assertTrue(date.getText().toString().contains("2024"));
    }

    @Test
    public void aDriverWithoutCheckInsSeesTheEmptyMessage() throws Exception {
        Activity checkins = checkins("driver2@demo.test").get();

        // With no check-ins the empty message shows and the swipe-refresh list stays hidden.
        AppHost.await(() -> checkins.findViewById(R.id.appcompat_txt_view_empty_checkins_scanned_packages_activity).isShown());
        assertFalse(checkins.findViewById(R.id.swipe_refresh_layout_checkins_activity).isShown());
    }

    @Test
    public void aBundleIsPickedUpBySomeOfItsSubItems() throws Exception {
        ActivityController<Activity> parent = scanner(inCarTab(), R.id.appcompat_txt_view_scan_packages_in_car_categories_packages_fragment, 177);
        type(parent.get(), "BND-2010");
        // Typing a bundle code opens a nested scanner that starts with the bundle's sub-items
        // listed.
        Intent nested = started(parent.get());
        Activity bundle = AppHost.launch(nested).get();
        assertEquals(List.of("BND-2010-1", "BND-2010-2"), scannedBarcodes(bundle));

        AppHost.tap(bundle.findViewById(R.id.Appcompat_txt_view_done_finished_scanned_item_from_customer_barcode_scanner_activity));
        // Done is refused until a sub-item is scanned, and a code outside the bundle is refused
        // too. Scanning one of the two sub-items is then enough for Done to finish the screen.
        assertEquals(bundle.getString(R.string.pleaseScanBundleItems), ShadowToast.getTextOfLatestToast());
        type(bundle, "NOT-IN-BUNDLE");
        assertEquals(bundle.getString(R.string.no_package_found_msg), ShadowToast.getTextOfLatestToast());
        type(bundle, "BND-2010-2");
        AppHost.tap(bundle.findViewById(R.id.Appcompat_txt_view_done_finished_scanned_item_from_customer_barcode_scanner_activity));
        AppHost.await(bundle::isFinishing);

        // Hands the nested scanner's result to the parent, which then lists the bundle's own code
        // rather than the sub-item.
        shadowOf(parent.get()).receiveResult(nested, shadowOf(bundle).getResultCode(), shadowOf(bundle).getResultIntent());
        AppHost.await(() -> scannedBarcodes(parent.get()).size() == 1);
        assertEquals(List.of("BND-2010"), scannedBarcodes(parent.get()));
        // The bundle and the scanned item are now in the car; the item left behind is not.
        type(parent.get(), "BND-2010-2");
        AppHost.await(() -> latestAlertMessage() != null);
        assertEquals(parent.get().getString(R.string.package_already_picked_up_msg), latestAlertMessage());
    }

    @Test
    public void aSearchScanReturnsTheBarcodeToTheInCarSearch() throws Exception {
        Activity home = inCarTab();
        AppHost.tap(home.findViewById(R.id.relative_layout_search_by_barcode_packages_in_car_fragment));
        ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
        // The search action must use request code 3010, and the scanner it opens hides the
        // manual-entry button.
        assertEquals(3010, search.requestCode);
        assertEquals(search.intent, shadowOf(home).getNextStartedActivity());
        Activity scanner = AppHost.launch(search.intent).get();
        assertFalse(scanner.findViewById(R.id.button_show_barcode_input).isShown());

        scannedByHardware(scanner, "PKG-0103");

        // The Enter of a hardware scan finishes the search scanner with RESULT_OK at once, with no
        // Done tap. The returned barcode then fills the in-car search field.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(home).receiveResult(search.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppHost.await(() -> true);
        assertEquals("PKG-0103", ((TextView) home.findViewById(R.id.appcompat_edit_txt_search_packages_in_car_fragment)).getText().toString());
    }

    @Test
    public void aCustomersDraftPackagesArePickedUpByQrWithAPhotoEach() throws Exception {
        installCameraApp();
        // The photo flow below needs the camera app and the storage permission before it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<Activity> home = home("eps", "driver@eps.test");
        AppHost.tap(home.get().findViewById(R.id.linear_layout_pick_up_draft_packages));
        ActivityController<Activity> qr = AppHost.next(home);
        assertEquals(qr.get().getString(R.string.please_scan_customer_qr),
                ((TextView) qr.get().findViewById(R.id.appcompat_txt_view_scanner_type_barcode_scanner_activity)).getText().toString());

        type(qr.get(), "CUST-404");
        // An unknown customer code is refused with a toast and opens no screen. The next code
        // opens the drafts scanner titled with the customer's name and business.
        AppHost.await(() -> "customer not found".equals(ShadowToast.getTextOfLatestToast()));
        type(qr.get(), "CUST-2093");
        Intent nested = started(qr.get());
        Activity drafts = AppHost.launch(nested).get();
        assertEquals("Tareq Hijazi (Hijazi Trading)",
                ((TextView) drafts.findViewById(R.id.appcompat_txt_view_scanned_items_label_barcode_scanner_activity)).getText().toString());
        type(drafts, "INV-2001");
        type(drafts, "INV-E4-1");
        // The later scan is listed first.
        assertEquals(List.of("INV-E4-1", "INV-2001"), scannedBarcodes(drafts));

        // The company asks for a photo of each draft package before they are sent.
        View done = drafts.findViewById(R.id.Appcompat_txt_view_done_finished_scanned_item_from_customer_barcode_scanner_activity);
        AppHost.tap(done);
        assertEquals(drafts.getString(R.string.attachImagesForAllPackages), ShadowToast.getTextOfLatestToast());
        RecyclerView list = drafts.findViewById(R.id.swipe_menu_list_view_scanned_items_barcode_scanner_activity);
        ScannedItemsBarcodesRecyclerViewAdaptor rows = (ScannedItemsBarcodesRecyclerViewAdaptor) list.getAdapter();
        // Each pass taps a row's attach button, supplies a photo and waits until that row has an
        // image URL. attached copies row because the lambda needs an effectively final value.
        for (int row = 0; row < 2; row++) {
            AppHost.tap(list.getChildAt(row).findViewById(R.id.add_attachment_button));
            takePhoto(drafts);
            int attached = row;
            AppHost.await(() -> rows.getPackageProductsList().get(attached).getDraftPackageImageUrl() != null);
        }

        // INV-2001 is an invoice the company already has: it is refused, the other one is picked up.
        AppHost.tap(done);
        // Waits for the second row, INV-2001, to be marked rejected; the first row must by then be
        // submitted.
        AppHost.await(() -> rows.getPackageProductsList().get(1).getIsRejected());
        assertTrue(rows.getPackageProductsList().get(0).getIsSubmitted());
        assertEquals(drafts.getString(R.string.somePackagesWereNotPicked), ShadowToast.getTextOfLatestToast());

        AppHost.tap(list.getChildAt(0).findViewById(R.id.add_attachment_button));
        // A submitted row refuses new attachments, and the screen stays open while a package was
        // not picked.
        assertEquals(drafts.getString(R.string.packageAlreadyPickedYouCanNotAddAttachments), ShadowToast.getTextOfLatestToast());
        assertFalse(drafts.isFinishing());
    }

    @Test
    public void aScannedStorePackagesBarcodeIsPhotographedAndUploadedOnce() throws Exception {
        installCameraApp();
        // Opens store pickups and taps the scan button on the first card of the ACCEPTED tab at
        // index 1. That tap must start the scanner.
        Activity pickups = StorePickupsTest.pickups().get();
        AppHost.tap(StorePickupsTest.tab(pickups, StorePickupsTest.ACCEPTED, 1).getChildAt(0)
                .findViewById(R.id.linear_layout_scan_customer_categorized_order_card_layout));
        Activity scanner = AppHost.launch(started(pickups)).get();
        type(scanner, "STR-2103-7");
        RecyclerView list = scanner.findViewById(R.id.swipe_menu_list_view_scanned_items_barcode_scanner_activity);
        AppHost.await(() -> list.getChildCount() == 1);
        View upload = list.getChildAt(0).findViewById(R.id.appcompat_img_view_package_upload_barcode_img_scanned_item_view_holder);

        // The first tap on the upload icon opens the camera app, and the row's image flag is set
        // once the photo is uploaded.
        AppHost.tap(upload);
        takePhoto(scanner);
        Package row = ((ScannedItemsBarcodesRecyclerViewAdaptor) list.getAdapter()).getPackageProductsList().get(0);
        AppHost.await(row::isImageAdded);
        // the stand-in keeps the photo byte for byte and serves it as the JPEG it is
        URLConnection file = new URL(backend.all("uploads", u -> true).get(0).get("url").getAsString()).openConnection();
        assertEquals("image/jpeg", file.getContentType());
        assertNotNull(ImageIO.read(file.getInputStream()));

        AppHost.tap(upload);
        // A second tap on the same row is refused with a toast and starts no camera activity.
        assertEquals(scanner.getString(R.string.barcode_image_already_uploaded), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    /** Waits for the screen to start another and answers the intent it started. */
    public static Intent started(Activity screen) throws Exception {
        // A one-element array lets the lambda keep the intent it polled. Each poll pops one entry
        // from the queue, so the first non-null intent is the one returned.
        Intent[] started = new Intent[1];
        AppHost.await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }
}
