/*
 * Exercises the hub handler's screens, logged in as the handler before each test, against a
 * Backend whose records the tests read back through record and backend.all. Screens are opened by
 * clicking a view and following the activity it starts. Scans are posted as decode-succeeded
 * messages to the BarcodeView's private result handler, and typed input goes through the
 * fulfilment scanner's manual field with the keyboard's Done. Dialogs are answered by walking
 * their view tree for text or by view id, and each step ends with an await so queued work and
 * server replies settle before the next. openDriverVerification, openDriverUnload, openShelf and
 * openItemsScanner chain these steps into the starting state each test needs.
 */
package com.jaltato.client.palship.activities.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.activities.FulfilmentBarcodeScanner;
import com.jaltato.client.palship.adapters.handler.adaptors.HandlerScannedDriverPackagesRecyclerAdaptor;
import com.jaltato.client.palship.activities.handler.activities.HandlerDriverDetailsActivity;
import com.jaltato.client.palship.activities.handler.activities.HandlerHomeActivity;
import com.jaltato.client.palship.activities.handler.activities.HandlerScannerActivity;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.AppHost;
import standin.Backend;

/**
 * The hub handler's jobs, from the handler's home against the backend stand-in. Scans
 * reach the scanners as the camera's decoder hands them over, or typed where the screen takes typing.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlerJobsTest {

    private Backend backend;
    /**
     * The handler home reached in logInAsTheHandler; helpers that start from the dashboard click
     * on it.
     */
    private ActivityController<Activity> home;

    @Before
    public void logInAsTheHandler() throws Exception {
        backend = AppHost.startBackend();
        // The fulfilment scanner beeps on each scan: the device's media player plays any sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        home = AppHost.logIn("demo", "handler@demo.test", "handler123");
        // Every test starts from the handler home, so setup fails at once if the login lands
        // anywhere else.
        assertTrue(home.get() instanceof HandlerHomeActivity);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private JsonObject record(String kind, long id) {
        // Returns the first record of the kind with that id; get(0) throws when none matches,
        // failing the test at that point.
        return backend.all(kind, o -> o.get("id").getAsLong() == id).get(0);
    }

    /** Clicks a view of the screen and opens the screen that the click starts. */
    private ActivityController<Activity> open(ActivityController<Activity> screen, int viewId) throws Exception {
        click(screen, viewId);
        return AppHost.next(screen);
    }

    private void click(ActivityController<Activity> screen, int viewId) throws Exception {
        AppHost.tap(screen.get().findViewById(viewId));
        // An await that already holds, used after each tap to let queued work run before the next
        // step.
        AppHost.await(() -> true);
    }

    /** Hands the scanner's decoder result to the barcode view, as the camera's decoder thread does. */
    private void scan(ActivityController<Activity> scanner, String barcode) throws Exception {
        // The surface view is looked up by the zxing library's own id.
        BarcodeView view = scanner.get().findViewById(com.google.zxing.client.android.R.id.zxing_barcode_surface);
        // resultHandler is private in BarcodeView, so reflection reads it; posting the decode
        // message to it follows the same path as a result from the decoder thread.
        Field resultHandler = BarcodeView.class.getDeclaredField("resultHandler");
        resultHandler.setAccessible(true);
        ((Handler) resultHandler.get(view)).obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(barcode, null, null, BarcodeFormat.CODE_128), null)).sendToTarget();
        // The message is handled on the main looper, so the await gives it its turn.
        AppHost.await(() -> true);
    }

    /** Waits for a dialog showing the text, then answers it with the view of the given text or id, if any. */
    private void dialog(String text, Object answer) throws Exception {
        // Matches the text in any TextView of the dialog's window (title, message or button) and
        // skips dialogs that are no longer showing.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An Integer answer is a view id, a String is the exact visible text of the view to tap,
        // and null only waits for the dialog and leaves it open.
        if (answer instanceof Integer) {
            AppHost.tap(dialog.findViewById((Integer) answer));
        } else if (answer != null) {
            AppHost.tap(find(dialog.getWindow().getDecorView(), (String) answer));
        }
        AppHost.await(() -> true);
    }

    /**
     * Collects the text of every TextView under the view, depth-first and parents before children;
     * visibility is not checked, so hidden views count too.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the first TextView in depth-first order whose whole text equals the given text, or
     * null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void awaitShown(ActivityController<Activity> screen, String text) throws Exception {
        // Waits until some text in the screen's window equals the given text exactly.
        AppHost.await(() -> texts(screen.get().getWindow().getDecorView()).contains(text));
    }

    private String text(ActivityController<Activity> screen, int viewId) {
        return ((TextView) screen.get().findViewById(viewId)).getText().toString();
    }

    private String string(int id, Object... args) {
        // Formats the resource as the screens would, so assertions follow the resource text
        // instead of copying it.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Types a barcode into a fulfilment scanner's manual input and sends it with the keyboard's Done. */
    private void type(ActivityController<Activity> scanner, String barcode) throws Exception {
        EditText input = scanner.get().findViewById(R.id.appcompat_edit_text_barcode_manual_input);
        // The field is given focus as a real keyboard would leave it before the editor action is
        // fired.
        shadowOf(scanner.get()).setCurrentFocus(input);
        input.setText(barcode);
        // The DONE action runs the field's editor action handling, which sends the typed barcode.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.await(() -> true);
    }

    /** The unload view's container row opens the scanner that verifies the driver. */
    private ActivityController<Activity> openDriverVerification() throws Exception {
        // The unload view is shown inside the home screen; its scanner icon exists only once that
        // view has loaded, hence the wait before clicking it.
        click(home, R.id.relative_layout_unload_containers_components_handler_home_fragment);
        AppHost.await(() -> home.get().findViewById(R.id.appcompat_img_view_scanner_package_status_card_layout) != null);
        return open(home, R.id.appcompat_img_view_scanner_package_status_card_layout);
    }

    private void typeDriver(ActivityController<Activity> scanner, String barcode) throws Exception {
        ((EditText) scanner.get().findViewById(R.id.appcompat_edit_txt_driver_barcode_handler_scanner_activity)).setText(barcode);
        // Done sends the typed code for verification with the server.
        click(scanner, R.id.Appcompat_txt_view_done_verifing_driver_handler_scanner_activity);
    }

    /** The verified driver's details, and from there the scanner that unloads the car. */
    private ActivityController<Activity> openDriverUnload() throws Exception {
        ActivityController<Activity> scanner = openDriverVerification();
        typeDriver(scanner, "DRV-7011");
        // A verified driver opens the details screen; its scanner icon opens the scanner that
        // unloads the car.
        return open(AppHost.next(scanner), R.id.appcompat_img_view_scanner_driver_details_activity);
    }

    /** The shelf-sorting scanner with the shelf scanned. */
    private ActivityController<Activity> openShelf(String shelf) throws Exception {
        ActivityController<Activity> scanner = open(home, R.id.relative_layout_sort_on_shelves_handler_home_fragment);
        // Scanning a shelf raises a success dialog that must be dismissed with OK before packages
        // are scanned.
        scan(scanner, shelf);
        dialog(string(R.string.scanned_successfully_msg), string(R.string.action_ok));
        return scanner;
    }

    private String ok() {
        return string(R.string.action_ok);
    }

    @Test
    public void theShiftSwitchLogsTheWorkTimes() throws Exception {
        // The first toggle starts the shift and logs nothing yet.
        click(home, R.id.toggle_button_online_status_handler_home_screen);
        assertTrue(backend.all("timeLogs", l -> true).isEmpty());

        // The second toggle ends the shift, and only then does a time log appear.
        click(home, R.id.toggle_button_online_status_handler_home_screen);

        AppHost.await(() -> !backend.all("timeLogs", l -> true).isEmpty());
        JsonObject log = backend.all("timeLogs", l -> true).get(0);
        assertEquals(12, log.get("userId").getAsLong());
        // Comparing the start and end strings orders them correctly only while both use one
        // fixed-width format.
        assertTrue(log.get("start").getAsString().compareTo(log.get("end").getAsString()) <= 0);
        // Ending the shift makes the end time visible on the home.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.appcompat_txt_view_work_end_time_handler_home_fragment).getVisibility());
    }

    @Test
    public void theBellsBadgeShowsTheUnreadCount() throws Exception {
        TextView badge = home.get().findViewById(R.id.appcompat_txt_view_chat_badge_number_handler_home_activity);
        // The badge fills asynchronously; the expected count is the backend's unread notifications
        // for the handler's user id, the same id the time log carries.
        AppHost.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(backend.all("notifications", n -> n.has("userId") && n.get("userId").getAsLong() == 12
                && !n.get("isRead").getAsBoolean()).size()), badge.getText().toString());
    }

    @Test
    public void theUnloadViewListsTheCheckedInContainersAndTheHubsPackagesWithTheirCounts() throws Exception {
        click(home, R.id.relative_layout_unload_containers_components_handler_home_fragment);
        AppHost.await(() -> home.get().findViewById(R.id.tab_layout_handler_categorized_packages) != null);

        TabLayout tabs = home.get().findViewById(R.id.tab_layout_handler_categorized_packages);
        // Expected counts come from the backend: the open checkins of hub 1, and hub 1's packages
        // in the three statuses the in-hub tab covers.
        int containers = backend.all("checkins", c -> c.get("hubId").getAsLong() == 1 && c.get("open").getAsBoolean()).size();
        List<JsonObject> inHub = backend.all("packages", p -> p.has("hubId") && p.get("hubId").getAsLong() == 1 && List.of("SCANNED_BY_HANDLER_AND_UNLOADED",
                "MOVED_TO_SHELF_AND_OUT_OF_HANDLER_CUSTODY", "OPENED_ISSUE_AND_WAITING_FOR_MANAGEMENT").contains(p.get("statusCode").getAsString()));
        // Each tab title is its resource label followed by the count in the form " ( n )".
        assertEquals(string(R.string.container_msg) + " ( " + containers + " )", tabs.getTabAt(0).getText().toString());
        assertEquals(string(R.string.in_hub_msg) + " ( " + inHub.size() + " )", tabs.getTabAt(1).getText().toString());
        List<String> shown = texts(home.get().getWindow().getDecorView());
        assertTrue(shown.contains("Karim Odeh"));
        // Rows of both tabs are in the view tree, so the in-hub package's barcode can be found as
        // well as the container's driver name.
        assertTrue(shown.contains(inHub.get(0).get("barcode").getAsString()));
    }

    @Test
    public void aScannedOrTypedDriverBarcodeIsVerifiedAndOpensTheDriversDetails() throws Exception {
        ActivityController<Activity> scanner = openDriverVerification();
        // A camera scan asks for confirmation with the code in the dialog; after OK the code fills
        // the driver field.
        scan(scanner, "DRV-7011");
        dialog(string(R.string.driver_verification_code, "DRV-7011"), ok());
        assertEquals("DRV-7011", text(scanner, R.id.appcompat_edit_txt_driver_barcode_handler_scanner_activity));

        ActivityController<Activity> details = open(scanner, R.id.Appcompat_txt_view_done_verifing_driver_handler_scanner_activity);

        // Opening the details finishes the scanner, so Back leads past it.
        assertTrue(scanner.get().isFinishing());
        assertTrue(details.get() instanceof HandlerDriverDetailsActivity);
        assertEquals("Karim Odeh", text(details, R.id.appcompat_txt_view_user_name_driver_details_activity));
        assertEquals("1", text(details, R.id.appcompat_txt_view_number_of_cod_packages_handler_driver_details_activity));
        assertEquals("40.0", text(details, R.id.appcompat_txt_view_total_cod_amount_handler_driver_details_activity));
    }

    @Test
    public void anUnknownBarcodeOrAUserWhoIsNoDriverIsRefused() throws Exception {
        ActivityController<Activity> scanner = openDriverVerification();

        // An unknown code and the code of a user who is no driver each raise their own dialog;
        // both are left open and the scanner stays.
        typeDriver(scanner, "DRV-0000");
        dialog(string(R.string.driver_not_found_msg), null);
        typeDriver(scanner, "HND-0012");
        dialog(string(R.string.user_not_driver_msg), null);

        assertFalse(scanner.get().isFinishing());
    }

    @Test
    public void theVerifiedDriversInCarPackagesAreListed() throws Exception {
        ActivityController<Activity> scanner = openDriverVerification();
        typeDriver(scanner, "DRV-7011");
        ActivityController<Activity> details = AppHost.next(scanner);

        // The header shows the count of in-car packages, formatted with 2.
        assertEquals(string(R.string.number_of_packages_msg, 2), text(details, R.id.appcompat_txt_view_request_details_number_of_packages_driver_details_activity));
        awaitShown(details, "PKG-7101");
        // Both packages reach the list adapter as well, not only the header.
        assertEquals(2, ((RecyclerView) details.get().findViewById(R.id.recycler_view_order_packages_driver_details_activity)).getAdapter().getItemCount());
    }

    @Test
    public void theDriversPackagesAreScannedIntoTheListOnceEachAndOthersAreRefused() throws Exception {
        ActivityController<Activity> unload = openDriverUnload();

        // The first scan counts 1 of 2; each later scan is refused with its own dialog and leaves
        // the count at 1 of 2.
        scan(unload, "PKG-7101");
        awaitShown(unload, string(R.string.number_of_driver_unload_packages, 1, 2));
        scan(unload, "PKG-7101");
        dialog(string(R.string.package_already_scanned_msg), ok());
        scan(unload, "PKG-0000");
        dialog(string(R.string.package_not_found), ok());
        scan(unload, "PKG-7103");
        dialog(string(R.string.package_already_unloaded_msg), ok());
        scan(unload, "PKG-0103");
        dialog(string(R.string.barcode_doesnt_exist_error), ok());

        assertEquals(string(R.string.number_of_driver_unload_packages, 1, 2), text(unload, R.id.number_of_scanned_packages_driver_unload_packages_view));
        // Scanning alone leaves the package's status on the server unchanged; that changes only on
        // finish.
        assertEquals("SCANNED_BY_DRIVER_AND_IN_CAR", record("packages", 7101).get("statusCode").getAsString());
    }

    @Test
    public void anUnloadedPackageIsFlaggedForManagementAndUnflagged() throws Exception {
        ActivityController<Activity> unload = openDriverUnload();
        scan(unload, "PKG-7102");
        awaitShown(unload, "PKG-7102");

        RecyclerView list = unload.get().findViewById(R.id.recycler_view_scanned_products_items_handler_scanner_activity);
        // The row object is held directly so the test can await its flag while the adapter updates
        // it.
        Package row = ((HandlerScannedDriverPackagesRecyclerAdaptor) list.getAdapter()).getPackageList().get(0);

        // findViewById returns the icon of the first row, the only row here; each tap toggles the
        // flag on the server and in the row.
        click(unload, R.id.appcompat_img_view_scanned_item_flag_status_handler_scanned_item_view_holder);
        AppHost.await(row::isFlagToManagement);
        assertTrue(record("packages", 7102).get("isFlagToManagement").getAsBoolean());
        click(unload, R.id.appcompat_img_view_scanned_item_flag_status_handler_scanned_item_view_holder);
        AppHost.await(() -> !row.isFlagToManagement());
        assertFalse(record("packages", 7102).get("isFlagToManagement").getAsBoolean());
    }

    @Test
    public void finishingReportsTheCodCashOfEachPackageOnceAndAWrongSumIsRefused() throws Exception {
        ActivityController<Activity> unload = openDriverUnload();
        scan(unload, "PKG-7101");
        awaitShown(unload, "PKG-7101");
        scan(unload, "PKG-7101");
        dialog(string(R.string.package_already_scanned_msg), ok());
        scan(unload, "PKG-7102");
        awaitShown(unload, string(R.string.number_of_driver_unload_packages, 2, 2));

        // Two reports in a row: 30 against the expected 40.0 is refused and the scanner stays
        // open, then 40 is accepted and finishes it.
        for (String cash : new String[] {"30", "40"}) {
            click(unload, R.id.Appcompat_txt_view_done_scanning_packages_items_handler_scanner_activity);
            Dialog report = ShadowDialog.getLatestDialog();
            // The expected cash stays 40.0 on both attempts, and scanning PKG-7101 twice does not
            // count its cash twice.
            assertEquals("40.0", ((TextView) report.findViewById(R.id.appcompat_txt_view_cod_amount_to_be_collected)).getText().toString());
            ((EditText) report.findViewById(R.id.appcompat_edit_txt_received_money_amount_cod_report_dialog)).setText(cash);
            AppHost.tap(report.findViewById(R.id.appcompat_button_submit_cod_packages_report));
            AppHost.await(() -> true);
            if (cash.equals("30")) {
                dialog(string(R.string.invalid_cod_passed_msg), null);
                assertFalse(unload.get().isFinishing());
            }
        }

        AppHost.await(() -> unload.get().isFinishing());
        // Finishing returns RESULT_OK, marks the packages unloaded into hub 1 and closes the
        // driver's checkin.
        assertEquals(Activity.RESULT_OK, shadowOf(unload.get()).getResultCode());
        assertEquals("SCANNED_BY_HANDLER_AND_UNLOADED", record("packages", 7101).get("statusCode").getAsString());
        assertEquals(1, record("packages", 7102).get("hubId").getAsLong());
        assertFalse(record("checkins", 7041).get("open").getAsBoolean());
    }

    @Test
    public void aCustomersPackagesAreUnloadedWithoutADriver() throws Exception {
        // This tile opens the unload scanner without verifying a driver first.
        ActivityController<Activity> unload = open(home, R.id.relative_layout_unload_customer_packages_handler_home_fragment);

        scan(unload, "PKG-7106");
        awaitShown(unload, "PKG-7106");
        scan(unload, "PKG-7106");
        dialog(string(R.string.package_already_scanned_msg), ok());
        // Without a driver, done finishes right after the scans, with no cash report to fill in.
        click(unload, R.id.Appcompat_txt_view_done_scanning_packages_items_handler_scanner_activity);

        AppHost.await(() -> unload.get().isFinishing());
        assertEquals("SCANNED_BY_HANDLER_AND_UNLOADED", record("packages", 7106).get("statusCode").getAsString());
        assertEquals(1, record("packages", 7106).get("hubId").getAsLong());
    }

    @Test
    public void packagesAreSortedOntoAShelfOfTheirDestination() throws Exception {
        ActivityController<Activity> scanner = open(home, R.id.relative_layout_sort_on_shelves_handler_home_fragment);
        // Shelf scans run through an unknown shelf, a shelf in another hub, and then a valid shelf
        // whose destination is shown.
        scan(scanner, "SHELF-0000");
        dialog(string(R.string.shelf_not_found_msg), ok());
        scan(scanner, "SHELF-7031");
        dialog(string(R.string.shelf_is_in_another_hub_msg), ok());
        scan(scanner, "SHELF-031");
        dialog(string(R.string.scanned_successfully_msg), ok());
        assertEquals(string(R.string.shelf_destination_msg, "Nablus"), text(scanner, R.id.appcompat_txt_view_shelf_destination_handler_scanner_activity));

        // A package for this shelf's destination moves onto the shelf at once, changing its status
        // on the server.
        scan(scanner, "PKG-7103");
        awaitShown(scanner, string(R.string.sorted_packages_on_shelf_msg, 1));
        assertEquals("MOVED_TO_SHELF_AND_OUT_OF_HANDLER_CUSTODY", record("packages", 7103).get("statusCode").getAsString());
        scan(scanner, "PKG-7103");
        dialog(string(R.string.package_already_sorted), ok());
        // A package for another destination raises the flagged dialog; choosing ignore leaves its
        // server status unchanged.
        scan(scanner, "PKG-7104");
        dialog(string(R.string.flagged_package_barcode_msg, "PKG-7104"), R.id.appcompat_text_view_ignore_and_process_dialog_invalid_destination_layout);
        assertEquals("SCANNED_BY_HANDLER_AND_UNLOADED", record("packages", 7104).get("statusCode").getAsString());

        // Done with nothing left to sort clears the shelf and returns the scanner to asking for a
        // shelf.
        click(scanner, R.id.Appcompat_txt_view_done_sort_packages_on_shelf_handler_scanner_activity);
        AppHost.await(() -> text(scanner, R.id.appcompat_txt_view_shelf_barcode_handler_scanner_activity).isEmpty());
        assertEquals(string(R.string.scan_shelf_msg), text(scanner, R.id.appcompat_txt_view_scanner_type_handler_scanner_activity));
    }

    @Test
    public void anotherDestinationOffersANewShelfAndDoneWaitsForFlaggedPackages() throws Exception {
        ActivityController<Activity> scanner = openShelf("SHELF-031");
        scan(scanner, "PKG-7104");
        // Choosing a new destination returns the scanner to shelf scanning while that package is
        // still unsorted.
        dialog(string(R.string.flagged_package_barcode_msg, "PKG-7104"), R.id.appcompat_text_view_scan_new_destination_dialog_invalid_destination_layout);
        assertEquals(string(R.string.scan_shelf_msg), text(scanner, R.id.appcompat_txt_view_scanner_type_handler_scanner_activity));

        scan(scanner, "SHELF-7032");
        dialog(string(R.string.scanned_successfully_msg), ok());
        // Done on the new shelf is refused while the flagged package waits, and the shelf stays
        // set.
        click(scanner, R.id.Appcompat_txt_view_done_sort_packages_on_shelf_handler_scanner_activity);
        dialog(string(R.string.not_finished_sorting_msg), null);
        assertEquals("SHELF-7032", text(scanner, R.id.appcompat_txt_view_shelf_barcode_handler_scanner_activity));
    }

    @Test
    public void aFlaggedPackageScannedOntoAShelfIsSentToManagement() throws Exception {
        ActivityController<Activity> scanner = openShelf("SHELF-031");

        scan(scanner, "PKG-7105");
        // Sending the package to management moves it to the issue status and counts it in the
        // shelf's flagged line.
        dialog(string(R.string.flagged_package_barcode_msg, "PKG-7105"), R.id.appcompat_text_view_send_flagged_package_to_managment_dialog_flagged_package);

        awaitShown(scanner, string(R.string.flagged_packages_on_shelf_msg, 1));
        assertEquals("OPENED_ISSUE_AND_WAITING_FOR_MANAGEMENT", record("packages", 7105).get("statusCode").getAsString());
    }

    @Test
    public void aMassPackagesProductsAreCheckedForMatches() throws Exception {
        ActivityController<Activity> scanner = open(home, R.id.relative_layout_sort_packages_handler_home_fragment);
        // This tile opens HandlerScannerActivity in find-packages mode, chosen through an intent
        // extra.
        assertTrue(scanner.get().getIntent().getBooleanExtra(HandlerScannerActivity.PARAM_IS_HANDLER_FIND_PACKAGES, false));

        // Scanning a mass package lists its products; one of its products matches and an unrelated
        // product does not.
        scan(scanner, "MASS-7107");
        dialog(string(R.string.find_products_msg), ok());
        assertTrue(texts(scanner.get().getWindow().getDecorView()).containsAll(List.of("PRD-7201", "PRD-7202")));
        scan(scanner, "PRD-7201");
        dialog(string(R.string.match_msg), ok());
        scan(scanner, "PRD-9999");
        dialog(string(R.string.not_match_msg), ok());

        // Refresh clears the mass package, so the next product scan first asks for its mass
        // package, which then matches.
        click(scanner, R.id.appcompat_img_view_refresh_scanner);
        assertEquals("", text(scanner, R.id.appcompat_txt_view_mass_package_barcode_handler_scanner_activity));
        scan(scanner, "PRD-7202");
        dialog(string(R.string.find_mass_package_msg), ok());
        scan(scanner, "MASS-7107");
        dialog(string(R.string.match_msg), ok());
    }

    @Test
    public void anUnknownBarcodeOrAPackageWithoutProductsIsRefused() throws Exception {
        ActivityController<Activity> scanner = open(home, R.id.relative_layout_sort_packages_handler_home_fragment);

        // An unknown barcode and a package with no products are each refused with their own
        // dialog, left open.
        scan(scanner, "PKG-0000");
        dialog(string(R.string.barcode_doesnt_exist_error), null);
        scan(scanner, "PKG-7103");
        dialog(string(R.string.invalid_barcode_passed_msg), null);
    }

    @Test
    public void aBinIsPutIntoAWarehouseLocation() throws Exception {
        // The bins tile is visible for this handler.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.relative_layout_sort_bins_into_locations).getVisibility());
        ActivityController<Activity> locations = open(home, R.id.relative_layout_sort_bins_into_locations);
        type(locations, "LOC-0000");
        // An unknown location is refused with the server's text shown as a toast.
        AppHost.await(() -> "no location with barcode LOC-0000 in this hub".equals(ShadowToast.getTextOfLatestToast()));

        type(locations, "LOC-7301");
        // A found location opens the bin step; typing a bin there assigns it to that location and
        // finishes.
        ActivityController<Activity> bins = AppHost.next(locations);
        type(bins, "BIN-7401");

        AppHost.await(() -> bins.get().isFinishing());
        assertEquals(string(R.string.bin_location_assigned_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(7301, record("bins", 7401).get("locationId").getAsLong());
    }

    @Test
    public void aLocationTheCameraReadsTwiceOpensOneBinStep() throws Exception {
        ActivityController<Activity> locations = open(home, R.id.relative_layout_sort_bins_into_locations);

        // The camera stays on the barcode and hands it over again while the lookup is on its way.
        scan(locations, "LOC-7301");
        scan(locations, "LOC-7301");
        // The second scan has no outcome to wait on, so the test waits a fixed second to let any
        // second start happen.
        long settled = System.currentTimeMillis() + 1000;
        AppHost.await(() -> System.currentTimeMillis() > settled);

        List<Intent> binSteps = new ArrayList<>();
        // Takes every started intent in order until none is left.
        for (Intent started; (started = shadowOf(locations.get()).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) { // a permission request passes by too
                binSteps.add(started);
            }
        }
        // Only one bin step may start, even though the location was handed over twice while the
        // lookup was pending.
        assertEquals(1, binSteps.size());
        assertTrue(binSteps.get(0).getBooleanExtra(FulfilmentBarcodeScanner.PARAM_IS_BIN_SCAN, false));
    }

    @Test
    public void itemsAreSortedIntoABin() throws Exception {
        ActivityController<Activity> items = openItemsScanner();
        scan(items, "PKG-7103");
        scan(items, "PRD-7201");

        click(items, R.id.Appcompat_txt_view_done_finished_scanned_item_from_customer_barcode_scanner_activity);

        AppHost.await(() -> items.get().isFinishing());
        assertEquals(string(R.string.items_sorted_into_bin), ShadowToast.getTextOfLatestToast());
        // The bin stores its items as a JSON array in scan order.
        assertEquals("[\"PKG-7103\",\"PRD-7201\"]", record("bins", 7401).get("items").toString());
    }

    @Test
    public void aRepeatedItemIsSkippedAndUnknownItemsKeepTheScannerOpen() throws Exception {
        ActivityController<Activity> items = openItemsScanner();
        scan(items, "PKG-7103");
        // A repeated item is reported by toast at once and is not added again.
        scan(items, "PKG-7103");
        assertEquals(string(R.string.item_already_scanned), ShadowToast.getTextOfLatestToast());
        scan(items, "ITEM-0000");

        click(items, R.id.Appcompat_txt_view_done_finished_scanned_item_from_customer_barcode_scanner_activity);

        // With an unknown item in the list, done gets a not-found answer and the scanner stays
        // open.
        AppHost.await(() -> string(R.string.some_items_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(items.get().isFinishing());
    }

    /** The bin scanned in the bin step opens the scanner of the items. */
    private ActivityController<Activity> openItemsScanner() throws Exception {
        ActivityController<Activity> bin = open(home, R.id.relative_layout_sort_items_into_bins);
        // Typing the bin in the bin step opens the scanner of the items.
        type(bin, "BIN-7401");
        return AppHost.next(bin);
    }
}
