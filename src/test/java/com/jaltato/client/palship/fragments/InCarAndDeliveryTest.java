/*
 * Drives the driver app's in-car packages tab, and the screens it opens, under Robolectric. Each
 * test checks both what those screens show and what the Backend holds afterwards. Tests log in
 * through AppHost and reach the tab with inCarTab. They find a package's card by barcode with card
 * and findCard, then tap, type and wait on the main looper or on AppHost.await. Expected counts,
 * sums and groups come from the Backend's package records, filtered the way the tab is expected to
 * filter them, so they follow the seeded data. A screen opened for a result is finished inside the
 * test, and backTo then hands its result to the screen that opened it.
 */
package com.jaltato.client.palship.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppHost.tap;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.FillPackageDetailsActivity;
import com.jaltato.client.palship.activities.MapActivity;
import com.jaltato.client.palship.activities.PackageNotesActivity;
import com.jaltato.client.palship.adapters.GroupedInCarPackagesExpandableListViewAdaptor;
import com.jaltato.client.palship.adapters.ThumbnailsListAdapter;
import com.jaltato.client.palship.dialogs.AddFailerToDeleiveryNoteDialog;
import com.jaltato.client.palship.dialogs.AddReturnPackageNoteDialog;
import com.jaltato.client.palship.dialogs.DeliveryCodeVerificationDialog;
import com.jaltato.client.palship.dialogs.EditShipmentTypeDialog;
import com.jaltato.client.palship.dialogs.InCarFilteringDialog;
import com.jaltato.client.palship.dialogs.InCarPackagesViewModeDialog;
import com.jaltato.client.palship.dialogs.PostponePackageDialog;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.DriverScannerActivity;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.ScannerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.AppHost;
import standin.Backend;

/** The in-car tab of the driver home and the delivery screen it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InCarAndDeliveryTest {

    /**
     * The Backend of the running test; its collections (packages, uploads, packageNotes,
     * codChangeRequests and others) are read through all() to check what the app sent.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Started before every test, so the login and each list load inside the test reach a
        // running Backend.
        backend = AppHost.startBackend();
    }

    @After
    public void stopBackend() {
        // JUnit runs @After methods whether the test passed or failed, so the Backend is stopped
        // in both cases.
        backend.stop();
    }

    /** Logs in through the login screen; answers the driver home it lands on. */
    private static ActivityController<Activity> logIn(String business, String email, String password) throws Exception {
        return AppHost.logIn(business, email, password);
    }

    private static SharedPreferences prefs() {
        // The app's own shared preferences, so configuration written here lands where the app
        // looks it up.
        return Utils.getAppSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Changes the company configuration the app keeps, as a later start would load it. */
    private static void configure(java.util.function.Consumer<CompanyConfiguration> change) {
        // Reads the stored configuration, lets the caller change the object in place, and writes
        // the same object back.
        CompanyConfiguration configuration = Utils.getCompanyConfigurationFromLocalStorage(prefs());
        change.accept(configuration);
        // The write must come after the change; tests call configure before the screen that should
        // see it opens, or reload the list afterwards.
        Utils.saveCompanyConfigurationToLocalStorage(prefs(), configuration);
    }

    /** The demo driver's home with the in-car tab of the customer requests open, its list loaded. */
    private ActivityController<Activity> inCarTab() throws Exception {
        // The demo company's driver; the package filters in this class use driver id 11 for this
        // login.
        ActivityController<Activity> home = logIn("demo", "driver@demo.test", "driver123");
        // Opens the customer-requests section, whose tab strip holds the in-car tab at index 2.
        click(home.get(), R.id.relative_layout_from_customer_to_hub);
        ((TabLayout) home.get().findViewById(R.id.tab_layout_order_categorizes)).getTabAt(2).select();
        // A non-empty COD sum is taken as the sign that the tab's data has arrived; every test
        // that starts from inCarTab relies on this before it looks for cards.
        AppHost.await(() -> text(home.get(), R.id.appcompat_txt_view_in_car_cod_sum_in_car_fragment).length() > 0);
        return home;
    }

    /** Lets the app read the location and puts the device at the given place. */
    private static void locateDriverAt(double latitude, double longitude) {
        // Both location permissions are granted so the app's permission check passes; the
        // no-permission test leaves them out on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        // The fix is set as the GPS provider's last known location, which is what
        // getLastKnownLocation for that provider then answers under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private List<JsonObject> packages(Predicate<JsonObject> filter) {
        // All package records that pass the filter; some tests change the returned objects
        // directly and expect the app to see the change.
        return backend.all("packages", filter);
    }

    private JsonObject pkg(long id) {
        // Throws IndexOutOfBoundsException when no package has the id, because get(0) is taken on
        // an empty list.
        return packages(p -> p.get("id").getAsLong() == id).get(0);
    }

    private String field(long id, String name) {
        // Answers null when the property is missing or JSON null, else its text: a number 1 reads
        // "1", a true flag "true", a latitude 32.22 reads "32.22".
        return pkg(id).has(name) && !pkg(id).get(name).isJsonNull() ? pkg(id).get(name).getAsString() : null;
    }

    /** The card of the package with the barcode in the in-car list, every village opened. */
    private static View card(Activity home, String barcode) throws InterruptedException {
        // The one-element array lets the lambda hand the card out, since a lambda cannot assign a
        // local variable; each try overwrites it with that try's result.
        View[] found = new View[1];
        AppHost.await(() -> (found[0] = findCard(home, barcode)) != null);
        return found[0];
    }

    private static View findCard(Activity home, String barcode) {
        // One list view serves both the village and the receiver groupings.
        ExpandableListView list = home.findViewById(R.id.expandable_list_view_layout_pending_customer_in_car_reqesuts_fragment);
        // Before the first load there is no adapter; answering null lets card keep waiting instead
        // of failing.
        if (list.getExpandableListAdapter() == null) {
            return null;
        }
        // Groups are expanded first because a collapsed group adds only its header to getCount,
        // and its packages would never be reached.
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            list.expandGroup(group);
        }
        // getCount counts group headers and child rows together; a header has no barcode view, so
        // shown is null and the row is passed over.
        for (int row = 0; row < list.getCount(); row++) {
            TextView shown = rowAtTop(list, row).findViewById(R.id.appcompat_txt_view_package_barcode_value_customer_to_hun_fragment);
            // The shown text is trimmed before the comparison, so spaces around the barcode do not
            // stop a match.
            if (shown != null && barcode.equals(shown.getText().toString().trim())) {
                // rowAtTop has just put the matching row at the top, so child 0 is its card.
                return list.getChildAt(0);
            }
        }
        // No row shows the barcode; card treats null as a reason to try again.
        return null;
    }

    /** Scrolls the row to the top of the list, as a user would, lays the list out at its size on screen and answers the row's view. */
    private static View rowAtTop(ListView list, int row) {
        // Asks for the row to sit at the list's top edge; the list only places it on its next
        // layout.
        list.setSelectionFromTop(row, 0);
        // Measuring at the list's current width and height with EXACTLY keeps its size while
        // running the layout pass now, so the children are rebound for the new position without
        // waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getChildAt(0);
    }

    /** Opens the card's action panel and clicks one of its actions. */
    private static void cardAction(Activity home, String barcode, int action) throws InterruptedException {
        // Finding the card first also waits for the list to load.
        View card = card(home, barcode);
        // The vertical-points icon opens the card's action panel; some actions, such as the COD
        // edit, are only shown once it is open.
        tap(card.findViewById(R.id.appcompat_img_view_order_vertical_points_icon_card_order_layout));
        tap(card.findViewById(action));
        // Idling the main looper runs what the taps posted, so the dialog the action opens exists
        // when the caller reads the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void click(Activity screen, int id) {
        tap(screen.findViewById(id));
        // The tap is followed by idling the main looper, so work the click handler posted has run
        // before the caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen the app starts with the given action (a permission request passes by). */
    private static Intent started(Activity screen, String action) throws InterruptedException {
        Intent[] found = new Intent[1];
        AppHost.await(() -> {
            // Drains the queue of started activities until one has the action; intents skipped on
            // the way are consumed and a later call cannot read them.
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            // Returning false makes AppHost.await try again, so an intent started after this try
            // can still be caught.
            return false;
        });
        return found[0];
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared; an earlier toast with the same text no longer counts
        // once another has been shown.
        AppHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next screen the app started for a result with the given action or class (earlier ones, such as a permission request, pass by). */
    private static ShadowActivity.IntentForResult startedForResult(Activity screen, String action) {
        // Unlike started, this looks once and does not wait; callers click first, and click idles
        // the main looper.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            // Matches an implicit intent by its action or an explicit one by its target class
            // name, which is how FillPackageDetailsActivity is found.
            if (action.equals(started.intent.getAction()) || (started.intent.getComponent() != null && action.equals(started.intent.getComponent().getClassName()))) {
                return started;
            }
        }
        // Reached once the queue is empty; every intent read on the way has been consumed.
        throw new AssertionError("nothing was started for " + action);
    }

    /** Opens a card action's reason dialog once the reasons, loaded on a worker thread, are in it. */
    private static Dialog reasons(Activity home, String barcode, int action, int group) throws InterruptedException {
        Dialog[] dialog = new Dialog[1];
        AppHost.await(() -> {
            View card = findCard(home, barcode);
            // Each try opens the card's panel and taps the action again, which opens a new dialog.
            tap(card.findViewById(R.id.appcompat_img_view_order_vertical_points_icon_card_order_layout));
            tap(card.findViewById(action));
            dialog[0] = ShadowDialog.getLatestDialog();
            // An empty radio group means the reasons had not been filled in when the dialog was
            // shown.
            if (((RadioGroup) dialog[0].findViewById(group)).getChildCount() > 0) {
                return true;
            }
            // The empty dialog is dismissed before the next try, so only the dialog that passed is
            // left showing.
            dialog[0].dismiss();
            return false;
        });
        return dialog[0];
    }

    /** Picks the radio button with the label in a reason dialog. */
    private static void pickReason(Dialog dialog, int group, String label) {
        RadioGroup reasons = dialog.findViewById(group);
        for (int i = 0; i < reasons.getChildCount(); i++) {
            // The label must match a button's text exactly; the first match is checked, and
            // checking a RadioButton inside its RadioGroup unchecks the group's other buttons.
            if (((RadioButton) reasons.getChildAt(i)).getText().toString().equals(label)) {
                ((RadioButton) reasons.getChildAt(i)).setChecked(true);
                return;
            }
        }
        // No button carries the label, so the test fails and names the missing reason.
        throw new AssertionError("no reason " + label);
    }

    /** Draws a stroke across the signature pad, as a finger would. */
    private static void sign(Activity screen) {
        View pad = screen.findViewById(R.id.signature_pad_digital_signature_activity);
        // Every event shares one down time from the uptime clock, and each event comes 10 ms after
        // the one before.
        long time = SystemClock.uptimeMillis();
        // The stroke starts at (20, 20).
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Move i goes to (20 + 10i, 20 + 5i), so the last move, i = 20, reaches (220, 120), the
        // point where the UP event also lands at 300 ms.
        for (int i = 1; i <= 20; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 10, 20 + i * 5, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 220, 120, 0));
    }

    /** The delivery screen of the package, opened from its card's deliver action in the in-car tab. */
    private ActivityController<Activity> deliveryFromCard(ActivityController<Activity> home, String barcode) throws Exception {
        // The card's confirmation text is its deliver action; the delivery screen it starts is
        // then taken from AppHost.next(home).
        tap(card(home.get(), barcode).findViewById(R.id.appcompat_txt_view_order_confirmation_clickable_txt_order_card_layout));
        return AppHost.next(home);
    }

    private ActivityController<Activity> delivery(String barcode) throws Exception {
        // Starts from a fresh login and in-car tab; tests that need the home after the delivery
        // use deliveryFromCard instead.
        return deliveryFromCard(inCarTab(), barcode);
    }

    private static void done(Activity delivery) {
        // The same button reads 'Scan bundle items' or 'Complete delivery' for a bundle (see the
        // bundle test), so what it does depends on the screen's state.
        click(delivery, R.id.appcompat_button_done_writing_signature_digital_signature_activity);
    }

    /** Hands the screen's result back to the home that started it, and shows the home again. */
    private static void backTo(ActivityController<Activity> home, ActivityController<Activity> screen) throws InterruptedException {
        // receiveResult matches the screen's own starting intent against what the home started for
        // a result, so the home's onActivityResult gets that request code with the result code and
        // data the screen set.
        shadowOf(home.get()).receiveResult(screen.get().getIntent(), shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        // restart().resume() takes the home through onRestart, onStart and onResume, as when the
        // user comes back from the finished screen.
        home.restart().resume();
        AppHost.await(() -> true);
    }

    private int inCarCount(String driverPackageStatus) {
        // Counts driver 11's in-car packages that are not inside a bundle; a null status counts
        // every status, and a missing status property turns into "null" through String.valueOf and
        // never matches.
        return packages(p -> p.has("driverId") && p.get("driverId").getAsLong() == 11 && Backend.isInCar(p, 11) && !p.has("bundleId")
                && (driverPackageStatus == null || String.valueOf(p.get("driverPackageStatus")).equals('"' + driverPackageStatus + '"'))).size();
    }

    @Test
    public void theCarsPackagesByVillageWithCountCodSumFilterAndSearch() throws Exception {
        Activity home = inCarTab().get();
        // The expected label is built from the app's own string resource and the Backend's count
        // of packages to deliver, so it follows both the text and the seed.
        String count = RuntimeEnvironment.getApplication().getString(R.string.number_of_packages_msg, inCarCount("TO_DELIVER"));
        AppHost.await(() -> count.equals(text(home, R.id.appcompat_txt_view_number_of_packages_in_car_filtering_value)));
        ExpandableListView villages = home.findViewById(R.id.expandable_list_view_layout_pending_customer_in_car_reqesuts_fragment);
        // At least two village groups, so the grouping has something to split.
        assertTrue(villages.getExpandableListAdapter().getGroupCount() >= 2);
        // Waits until PKG-5002's card shows up in one of the opened groups.
        card(home, "PKG-5002");

        click(home, R.id.appcompat_img_view_filter_in_car_packages_icon);
        Dialog filter = ShadowDialog.getLatestDialog();
        // The filter icon opens InCarFilteringDialog, whose radio buttons pick the driver status
        // the list shows.
        assertTrue(filter instanceof InCarFilteringDialog);
        ((RadioButton) filter.findViewById(R.id.radio_button_in_car_filtering_failed_action)).setChecked(true);
        // Submitting the failed filter reloads the list and the count with the failed packages
        // only.
        tap(filter.findViewById(R.id.appcompat_button_submit_in_car_filter_in_car_filtering_dialog));
        String failed = RuntimeEnvironment.getApplication().getString(R.string.number_of_packages_msg, inCarCount("FAILED"));
        AppHost.await(() -> failed.equals(text(home, R.id.appcompat_txt_view_number_of_packages_in_car_filtering_value)));
        assertEquals("Failed", text(home, R.id.appcompat_txt_view_selected_filter_in_car_filtering_value));
        // Unlike the counts, the failed packages' COD sum is checked against a fixed figure, 60.0.
        assertTrue(text(home, R.id.appcompat_txt_view_in_car_cod_sum_in_car_fragment).contains("60.0"));
        View attempts = card(home, "PKG-5003").findViewById(R.id.appcompat_txt_view_number_of_failer_label_order_card_layout);
        // A failed package's card shows how many attempts failed.
        assertEquals("Attempts: 1", ((TextView) attempts).getText().toString());

        ((EditText) home.findViewById(R.id.appcompat_edit_txt_search_packages_in_car_fragment)).setText("Nothing like this");
        // A search for text no package has leaves the list empty, and the tab shows its empty
        // message.
        click(home, R.id.appcompat_img_view_search_icon_packages_in_car_fragment);
        AppHost.await(() -> home.findViewById(R.id.appcompat_txt_view_empty_msg_in_car_customer_fragment).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCarOfMoreThanAPageIsCountedSummedAndListedWhole() throws Exception {
        // Sixteen more of the seed's packages come into the demo driver's car: 23 to deliver, more than a page of 20.
        for (JsonObject p : packages(p -> !p.has("bundleId") && !Backend.isInCar(p, 11) && p.has("destinationAddress")
                && p.getAsJsonObject("destinationAddress").has("villageId")).subList(0, 16)) {
            // Setting the driver, the in-car status code and the to-deliver status together makes
            // each of the sixteen count for driver 11; subList(0, 16) throws
            // IndexOutOfBoundsException if fewer than sixteen packages qualify.
            p.addProperty("driverId", 11);
            p.addProperty("statusCode", "SCANNED_BY_DRIVER_AND_IN_CAR");
            p.addProperty("driverPackageStatus", "TO_DELIVER");
        }
        // 23 is the 16 moved in plus the 7 the seed already holds; checking it before the app
        // loads proves the setup took.
        assertEquals(23, inCarCount("TO_DELIVER"));
        Activity home = inCarTab().get();
        String count = RuntimeEnvironment.getApplication().getString(R.string.number_of_packages_msg, 23);
        AppHost.await(() -> count.equals(text(home, R.id.appcompat_txt_view_number_of_packages_in_car_filtering_value)));
        // The expected sum filters by isInCar and status but not by driverId, and String.valueOf
        // of the double sum must appear in the text, so a sum of 1234.5 is searched for as
        // "1234.5".
        double codSum = packages(p -> Backend.isInCar(p, 11) && !p.has("bundleId") && "\"TO_DELIVER\"".equals(String.valueOf(p.get("driverPackageStatus"))))
                .stream().mapToDouble(p -> p.get("cod").getAsDouble()).sum();
        assertTrue(text(home, R.id.appcompat_txt_view_in_car_cod_sum_in_car_fragment).contains(String.valueOf(codSum)));
        ExpandableListView villages = home.findViewById(R.id.expandable_list_view_layout_pending_customer_in_car_reqesuts_fragment);
        int listed = 0;
        // Adding every group's child count gives the packages the adapter holds; all 23 must be
        // there, not only the first page of 20.
        for (int group = 0; group < villages.getExpandableListAdapter().getGroupCount(); group++) {
            listed += villages.getExpandableListAdapter().getChildrenCount(group);
        }
        assertEquals(23, listed);
    }

    @Test
    public void theOtherGroupingsByReceiverAndUngrouped() throws Exception {
        Activity home = inCarTab().get();
        click(home, R.id.appcompat_img_view_change_view_mode_icon);
        Dialog modes = ShadowDialog.getLatestDialog();
        // The view-mode icon opens InCarPackagesViewModeDialog, which chooses how the in-car list
        // is grouped.
        assertTrue(modes instanceof InCarPackagesViewModeDialog);
        ((RadioButton) modes.findViewById(R.id.radio_button_by_receiver)).setChecked(true);
        // The view-mode dialog's submit button has the same id as the filtering dialog's.
        tap(modes.findViewById(R.id.appcompat_button_submit_in_car_filter_in_car_filtering_dialog));
        ExpandableListView groups = home.findViewById(R.id.expandable_list_view_layout_pending_customer_in_car_reqesuts_fragment);
        // The expected number of groups is the number of distinct receiver names among driver 11's
        // packages to deliver.
        long receivers = packages(p -> p.has("driverId") && p.get("driverId").getAsLong() == 11 && Backend.isInCar(p, 11) && !p.has("bundleId")
                && "\"TO_DELIVER\"".equals(String.valueOf(p.get("driverPackageStatus")))).stream().map(p -> p.get("receiverName").getAsString()).distinct().count();
        // Waits for the grouped adapter and for its group count together, since the village
        // adapter can still be in place just after the submit.
        AppHost.await(() -> groups.getExpandableListAdapter() instanceof GroupedInCarPackagesExpandableListViewAdaptor
                && groups.getExpandableListAdapter().getGroupCount() == receivers);
        // The card is found under its receiver group as well.
        card(home, "PKG-5001");

        click(home, R.id.appcompat_img_view_change_view_mode_icon);
        modes = ShadowDialog.getLatestDialog();
        ((RadioButton) modes.findViewById(R.id.radio_button_by_package)).setChecked(true);
        // Picking by package replaces the expandable list with a RecyclerView that holds one item
        // per package to deliver.
        tap(modes.findViewById(R.id.appcompat_button_submit_in_car_filter_in_car_filtering_dialog));
        RecyclerView flat = home.findViewById(R.id.recycler_view_ungrouped_packages);
        AppHost.await(() -> flat.getAdapter() != null && flat.getAdapter().getItemCount() == inCarCount("TO_DELIVER"));
        // The flat list is shown inside its swipe-refresh layout.
        assertEquals(View.VISIBLE, home.findViewById(R.id.swipe_refresh_layout_ungrouped_packages).getVisibility());
    }

    @Test
    public void aCardScrolledOntoAnotherPackageShowsNeitherTheOpenPanelNorTheQuantityOfThePackageBefore() throws Exception {
        Activity home = inCarTab().get();
        ExpandableListView list = home.findViewById(R.id.expandable_list_view_layout_pending_customer_in_car_reqesuts_fragment);
        // Two passes: grouped by village first, then by receiver after the mode switch at the end
        // of the first pass.
        for (boolean byVillage : new boolean[] {true, false}) {
            // PKG-5002's panel is opened, then every row is scrolled to the top in turn, so views
            // that showed it are rebound onto other packages.
            tap(card(home, "PKG-5002").findViewById(R.id.appcompat_img_view_order_vertical_points_icon_card_order_layout));
            for (int row = 0; row < list.getCount(); row++) {
                View card = rowAtTop(list, row);
                TextView barcode = card.findViewById(R.id.appcompat_txt_view_package_barcode_value_customer_to_hun_fragment);
                // A group header has no barcode view; treating it as PKG-5002 passes over it just
                // like the card whose panel is open.
                String shown = barcode == null ? "PKG-5002" : barcode.getText().toString().trim();
                if (!shown.equals("PKG-5002")) {
                    // The panel must not be carried onto another package's card; the barcode
                    // serves as the assertion message.
                    assertEquals(shown, View.GONE, card.findViewById(R.id.relative_layout_return_package_order_card_layout).getVisibility());
                    JsonObject pkg = packages(p -> p.has("barcode") && p.get("barcode").getAsString().equals(shown)).get(0);
                    // A package takes a quantity label only when it has a quantity above zero.
                    boolean quantity = pkg.has("quantity") && !pkg.get("quantity").isJsonNull() && pkg.get("quantity").getAsInt() > 0;
                    // The quantity check applies only while grouped by village; in the receiver
                    // pass the condition is always true.
                    assertTrue(shown, !byVillage || quantity == (card.findViewById(R.id.container_quantity_label).getVisibility() == View.VISIBLE));
                }
            }
            // The same with the packages grouped by receiver.
            click(home, R.id.appcompat_img_view_change_view_mode_icon);
            Dialog modes = ShadowDialog.getLatestDialog();
            ((RadioButton) modes.findViewById(R.id.radio_button_by_receiver)).setChecked(true);
            tap(modes.findViewById(R.id.appcompat_button_submit_in_car_filter_in_car_filtering_dialog));
            // Waits for the grouped adapter before the next pass searches it.
            AppHost.await(() -> list.getExpandableListAdapter() instanceof GroupedInCarPackagesExpandableListViewAdaptor);
        }
    }

    @Test
    public void aCardsDeliveryWithACodAmountIsSignedPaidByChequeLocatedAndReloadsTheList() throws Exception {
        // The driver's location is set before the delivery so that it is sent with it; it comes
        // back as "32.22" and "35.28".
        locateDriverAt(32.22, 35.28);
        // PKG-5002 is a regular package with a COD amount whose PIN was never sent; the company asks for none under its threshold.
        ActivityController<Activity> home = inCarTab();
        ActivityController<Activity> delivery = deliveryFromCard(home, "PKG-5002");
        // A first done with no signature is refused with a toast and the delivery screen stays
        // open.
        done(delivery.get());
        awaitToast("Please insert the signature");

        sign(delivery.get());
        // Cheque is picked as the payment type, which the Backend records as CHEQUE.
        click(delivery.get(), R.id.radio_button_cheque);
        done(delivery.get());
        // The screen finishes once the delivery is accepted; the Backend fields are read only
        // after that.
        AppHost.await(() -> delivery.get().isFinishing());
        assertEquals("DELIVERED_TO_RECIPIENT", field(5002, "statusCode"));
        assertEquals("CHEQUE", field(5002, "paymentType"));
        // The signature's URL holds the package id followed by the signature-image marker.
        assertTrue(field(5002, "signatureUrl").contains("5002__signature_image_"));
        assertEquals("32.22", field(5002, "latitude"));
        assertEquals("35.28", field(5002, "longitude"));

        // The home receives the delivery screen's result and resumes, which reloads the list.
        backTo(home, delivery);
        // PKG-5002 must leave while PKG-5001 stays; checking both shows the list did load rather
        // than come up empty.
        AppHost.await(() -> findCard(home.get(), "PKG-5001") != null && findCard(home.get(), "PKG-5002") == null);
    }

    @Test
    public void aCompanyWithoutSignaturesDeliversWithoutOne() throws Exception {
        ActivityController<Activity> home = inCarTab();
        // Signatures are turned off after the login and before the delivery screen opens, so that
        // screen starts with the change.
        configure(c -> c.setSignatureOnPackageDeliveryDisabled(true));
        ActivityController<Activity> delivery = deliveryFromCard(home, "PKG-5001");
        assertEquals(View.GONE, delivery.get().findViewById(R.id.container_signature_and_pod).getVisibility());

        // done is pressed without drawing a signature, and the delivery still goes through.
        done(delivery.get());
        AppHost.await(() -> delivery.get().isFinishing());
        assertEquals("DELIVERED_TO_RECIPIENT", field(5001, "statusCode"));
        // No signature is uploaded, so the field stays absent or null.
        assertNull(field(5001, "signatureUrl"));
    }

    /** A delivery screen for the package, with a camera app whose FileProvider folders are this test's app's. */
    private ActivityController<Activity> deliveryWithCamera(String barcode) throws Exception {
        // Camera, storage and fine location are granted so the app's checks for them pass before
        // it starts the capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // A made-up activity in a made-up package is registered with an IMAGE_CAPTURE filter in
        // the default category, so the implicit capture intent resolves.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);
        // FileProvider keeps the folders of the first test's app in a static cache; each test's app has its own.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, reached through reflection.
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        // Clearing the map makes FileProvider build its folders again from the current test's app.
        return delivery(barcode);
    }

    /** Adds a proof photo: the camera app writes its photo where it was asked to, then answers. */
    private static void photograph(Activity delivery) throws Exception {
        // The add-proof control starts the capture intent for a result.
        click(delivery, R.id.add_pod_linear_layout);
        // The capture intent's EXTRA_OUTPUT holds the Uri the app wants the photo written to.
        Intent capture = startedForResult(delivery, MediaStore.ACTION_IMAGE_CAPTURE).intent;
        // A 64 × 48 red bitmap, compressed to JPEG at quality 90, serves as the photo.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // try-with-resources closes the stream, so the file is complete before the result is sent.
        try (OutputStream out = delivery.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data intent, since the photo already sits at the output Uri.
        shadowOf(delivery).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void aCameraPhotoIsUploadedAsProofAndCanBeDeleted() throws Exception {
        ActivityController<Activity> delivery = deliveryWithCamera("PKG-5001");
        photograph(delivery.get());

        RecyclerView thumbnails = delivery.get().findViewById(R.id.rv_thumbnails);
        ThumbnailsListAdapter adapter = (ThumbnailsListAdapter) thumbnails.getAdapter();
        // Waits for one thumbnail with an uploaded URL and for its view, since the delete control
        // is tapped on that view.
        AppHost.await(() -> adapter.getItemCount() == 1 && adapter.thumbnailsList.get(0).getImageUrl() != null && thumbnails.getChildCount() == 1);
        // The uploaded image keeps its .jpeg ending.
        assertTrue(adapter.thumbnailsList.get(0).getImageUrl().endsWith(".jpeg"));

        tap(thumbnails.getChildAt(0).findViewById(R.id.linear_layout_delete_image));
        awaitToast("Image deleted successfully");
        assertEquals(0, adapter.getItemCount());
        // Deleting removes the upload in the Backend too, so none are left.
        assertTrue(backend.all("uploads", u -> true).isEmpty());
    }

    @Test
    public void aPhotoIsDeletedAfterAnEarlierOneTheServerRefused() throws Exception {
        ActivityController<Activity> delivery = deliveryWithCamera("PKG-5001");
        // The package's original driver element is kept so it can be put back.
        JsonElement driver = pkg(5001).get("driverId");
        // Driver 0 on the package makes the Backend refuse the first photo's upload.
        pkg(5001).addProperty("driverId", 0);
        photograph(delivery.get());
        // Waits for the error message the refusal raises, as read through
        // ScannerTest.latestErrorMessage.
        AppHost.await(() -> ScannerTest.latestErrorMessage() != null);
        // The error dialog's positive button closes it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        // With the original driver back, the second photo is accepted.
        pkg(5001).add("driverId", driver);
        photograph(delivery.get());

        RecyclerView thumbnails = delivery.get().findViewById(R.id.rv_thumbnails);
        ThumbnailsListAdapter adapter = (ThumbnailsListAdapter) thumbnails.getAdapter();
        // Index 0 is the refused photo, with no URL, and index 1 the uploaded one.
        AppHost.await(() -> adapter.getItemCount() == 2 && adapter.thumbnailsList.get(1).getImageUrl() != null && thumbnails.getChildCount() == 2);
        assertNull(adapter.thumbnailsList.get(0).getImageUrl());
        // Only the uploaded photo is deleted; the refused one stays listed and the Backend ends
        // with no uploads.
        tap(thumbnails.getChildAt(1).findViewById(R.id.linear_layout_delete_image));
        awaitToast("Image deleted successfully");
        assertEquals(1, adapter.getItemCount());
        assertTrue(backend.all("uploads", u -> true).isEmpty());
    }

    @Test
    public void theCompanysPinIsSentFirstAndItsCodeChecked() throws Exception {
        ActivityController<Activity> home = inCarTab();
        // The company's PIN check is turned on before the delivery screen opens.
        configure(c -> c.setEnableDeliveryVerificationPinCodeForPkgs(true));
        ActivityController<Activity> delivery = deliveryFromCard(home, "PKG-5007");
        sign(delivery.get());
        done(delivery.get());
        // done sends the PIN first: the verification dialog appears and the Backend marks the
        // verification SENT.
        AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof DeliveryCodeVerificationDialog);
        assertEquals("SENT", field(5007, "verificationStatus"));

        Dialog pin = ShadowDialog.getLatestDialog();
        // An empty code is refused with a toast, checked at once with no wait.
        tap(pin.findViewById(R.id.appcompat_button_btn_submit_code));
        assertEquals("Please insert the verification code", ShadowToast.getTextOfLatestToast());
        ((EditText) pin.findViewById(R.id.et_verification_code)).setText("12");
        // Two digits are refused because the code must have four.
        tap(pin.findViewById(R.id.appcompat_button_btn_submit_code));
        assertEquals("Verification code must be 4 digits", ShadowToast.getTextOfLatestToast());
        ((EditText) pin.findViewById(R.id.et_verification_code)).setText(field(5007, "pinCode"));
        // The code typed is the package's own pinCode from the Backend, so the check passes and
        // the delivery completes.
        tap(pin.findViewById(R.id.appcompat_button_btn_submit_code));
        AppHost.await(() -> delivery.get().isFinishing());
        assertEquals("DELIVERED_TO_RECIPIENT", field(5007, "statusCode"));
    }

    @Test
    public void aCodOverTheCompanysThresholdAsksForThePinAndAWrongOneIsRefused() throws Exception {
        ActivityController<Activity> home = inCarTab();
        // No configuration change here: PKG-5008's COD alone brings up the verification dialog.
        ActivityController<Activity> delivery = deliveryFromCard(home, "PKG-5008");
        sign(delivery.get());
        done(delivery.get());
        // The dialog is read right after done, with no wait.
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin instanceof DeliveryCodeVerificationDialog);

        ((EditText) pin.findViewById(R.id.et_verification_code)).setText("0000");
        // A wrong code is refused: a toast, the screen stays open, the status is unchanged and the
        // verification is still SENT.
        tap(pin.findViewById(R.id.appcompat_button_btn_submit_code));
        awaitToast("wrong code");
        assertFalse(delivery.get().isFinishing());
        assertEquals("SENT", field(5008, "verificationStatus"));
        assertEquals("SCANNED_BY_DRIVER_AND_IN_CAR", field(5008, "statusCode"));
    }

    @Test
    public void aVerifiedPinStillAsksThePartialReasonAndDeliversTheSignature() throws Exception {
        ActivityController<Activity> delivery = delivery("PKG-5008");
        sign(delivery.get());
        // Partial delivery is chosen with no reason typed yet.
        click(delivery.get(), R.id.radio_button_partial_delivery);
        done(delivery.get());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_verification_code)).setText("4321");
        // The code typed here is accepted, and the missing partial reason is reported next while
        // the package is still in the car.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.appcompat_button_btn_submit_code));
        awaitToast("Please enter the partial delivery reason");
        assertEquals("SCANNED_BY_DRIVER_AND_IN_CAR", field(5008, "statusCode"));

        ((EditText) delivery.get().findViewById(R.id.edit_text_partial_delivery_reason)).setText("The case was kept");
        // A second done with the reason typed delivers; the partial note and the signature URL are
        // then checked.
        done(delivery.get());
        AppHost.await(() -> delivery.get().isFinishing());
        assertEquals("The case was kept", field(5008, "partialDeliveryNote"));
        assertTrue(field(5008, "signatureUrl").contains("5008__signature_image_"));
    }

    @Test
    public void aPartialDeliveryNeedsItsReason() throws Exception {
        ActivityController<Activity> delivery = delivery("PKG-5001");
        sign(delivery.get());
        // Partial delivery without a reason is refused with a toast.
        click(delivery.get(), R.id.radio_button_partial_delivery);
        done(delivery.get());
        awaitToast("Please enter the partial delivery reason");

        ((EditText) delivery.get().findViewById(R.id.edit_text_partial_delivery_reason)).setText("Only the lamp was wanted");
        done(delivery.get());
        AppHost.await(() -> delivery.get().isFinishing());
        // A partial delivery is recorded as PARTIAL with the typed note.
        assertEquals("PARTIAL", field(5001, "deliveryType"));
        assertEquals("Only the lamp was wanted", field(5001, "partialDeliveryNote"));
    }

    @Test
    public void aBundleLoadsItsSubBundlesAndAPartialDeliveryTakesTheScannedOnes() throws Exception {
        // PKG-5004 is a bundle, and its sub-bundles are loaded with it.
        ActivityController<Activity> delivery = delivery("PKG-5004");
        sign(delivery.get());
        click(delivery.get(), R.id.radio_button_partial_delivery);
        // In partial mode a bundle's done button turns into a scan button.
        assertEquals("Scan bundle items", text(delivery.get(), R.id.appcompat_button_done_writing_signature_digital_signature_activity));
        ((EditText) delivery.get().findViewById(R.id.edit_text_partial_delivery_reason)).setText("One volume is missing");
        done(delivery.get());
        // done opens the bundle scanner, whose intent carries both sub-bundles in its extra.
        ActivityController<Activity> scanner = AppHost.next(delivery);
        assertEquals(2, ((List<?>) scanner.get().getIntent().getSerializableExtra("DriverScannerActivity.sub_bundles")).size());
        // The bundle scanner answers with the sub-bundles scanned.
        ScannerTest.scannedByHardware(scanner.get(), "PKG-5005");
        // The scanner's done control finishes it with the scanned items as its result.
        click(scanner.get(), R.id.Appcompat_txt_view_done_finished_scanned_item_from_customer_barcode_scanner_activity);
        assertTrue(scanner.get().isFinishing());
        backTo(delivery, scanner);
        // With items scanned the button reads 'Complete delivery'.
        assertEquals("Complete delivery", text(delivery.get(), R.id.appcompat_button_done_writing_signature_digital_signature_activity));

        done(delivery.get());
        AppHost.await(() -> delivery.get().isFinishing());
        // Only the scanned sub-bundle is delivered; the other stays in the car.
        assertEquals("DELIVERED_TO_RECIPIENT", field(5005, "statusCode"));
        assertEquals("SCANNED_BY_DRIVER_AND_IN_CAR", field(5006, "statusCode"));
    }

    @Test
    public void aScannedBarcodeIsAddedToThePackageNotes() throws Exception {
        ActivityController<Activity> delivery = delivery("PKG-5001");
        click(delivery.get(), R.id.button_scan_barcode);
        // The scan is started for a result with the zxing SCAN action and the search-barcode type.
        Intent scan = startedForResult(delivery.get(), "com.google.zxing.client.android.SCAN").intent;
        assertEquals(ScanBarcodeType.SEARCH_BARCODE.name(), String.valueOf(scan.getSerializableExtra(DriverScannerActivity.SCAN_BARCODE_TYPE)));
        // The scan intent is launched as an activity so a hardware scan can be fed to it.
        Activity scanner = AppHost.launch(scan).get();
        ScannerTest.scannedByHardware(scanner, "SERIAL-778");
        assertTrue(scanner.isFinishing());
        // The scanner's result goes back to the delivery screen with the same intent, as backTo
        // does.
        shadowOf(delivery.get()).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        awaitToast("Barcode added to notes");
        // Exactly one note with the scanned text is stored for the package.
        assertEquals(1, backend.all("packageNotes", n -> n.get("packageId").getAsLong() == 5001 && n.get("note").getAsString().equals("SERIAL-778")).size());
    }

    @Test
    public void aMassPackageFromTheDriverHomeIsSignedForDeliveredAndLeavesTheList() throws Exception {
        // The north company, whose driver has one mass package.
        ActivityController<Activity> north = logIn("north", "driver@north.test", "north123");
        // The mass packages page is reached from the navigation drawer.
        AppHost.openDrawer(north.get());
        click(north.get(), R.id.nav_item_mass_packages);
        RecyclerView massPackages = north.get().findViewById(R.id.recycler_view_mass_packages_home_page);
        AppHost.await(() -> massPackages.getChildCount() == 1);
        // The mass card's delivery button opens the same delivery screen, with the mass package's
        // barcode.
        tap(massPackages.getChildAt(0).findViewById(R.id.appcompat_btn_make_delivery_mass_package_mass_card_layout));
        ActivityController<Activity> delivery = AppHost.next(north);
        assertEquals("MASS-1001", text(delivery.get(), R.id.appcompat_txt_view_barcode_value_make_delivery_dialog));

        sign(delivery.get());
        done(delivery.get());
        AppHost.await(() -> delivery.get().isFinishing());
        // The mass package is delivered in the massPackages collection, with the signature URL
        // built from its id.
        JsonObject mass = backend.all("massPackages", m -> m.get("id").getAsLong() == 1001).get(0);
        assertEquals("DELIVERED_TO_RECIPIENT", mass.get("status").getAsString());
        assertTrue(mass.get("signatureUrl").getAsString().contains("1001__signature_image_"));

        // After the result is handed back, the mass list empties.
        backTo(north, delivery);
        AppHost.await(() -> massPackages.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aPackageIsReturnedWithAReasonAndAReturnedOneIsRefused() throws Exception {
        Activity home = inCarTab().get();
        // Waits for the card before reasons starts tapping it.
        card(home, "PKG-5002");
        Dialog reasons = reasons(home, "PKG-5002", R.id.appcompat_txt_view_return_package_text_order_card_layout, R.id.radio_group_return_package_notes);
        // The return action opens AddReturnPackageNoteDialog.
        assertTrue(reasons instanceof AddReturnPackageNoteDialog);
        pickReason(reasons, R.id.radio_group_return_package_notes, "The receiver refused the package");
        ((CheckBox) reasons.findViewById(R.id.check_box_bill_paid_return_package_dialog)).setChecked(true);
        tap(reasons.findViewById(R.id.appcompat_button_submit_note_dialog_return_package_dialog));
        AppHost.await(() -> "RETURNED".equals(field(5002, "driverPackageStatus")));
        // The picked reason is sent both as a key and as its label.
        assertEquals("RECEIVER_REFUSED", field(5002, "returnNoteKey"));
        assertEquals("The receiver refused the package", field(5002, "returnNote"));
        assertEquals("true", field(5002, "isCostPaid"));
        // The returned package leaves the list while PKG-5001 stays.
        AppHost.await(() -> findCard(home, "PKG-5001") != null && findCard(home, "PKG-5002") == null);

        // Returning it again is refused by the server (403).
        click(home, R.id.appcompat_img_view_filter_in_car_packages_icon);
        // The all filter brings the returned package back into the list, so its return action can
        // be tried again.
        Dialog filter = ShadowDialog.getLatestDialog();
        ((RadioButton) filter.findViewById(R.id.radio_button_in_car_filtering_all_action)).setChecked(true);
        tap(filter.findViewById(R.id.appcompat_button_submit_in_car_filter_in_car_filtering_dialog));
        cardAction(home, "PKG-5002", R.id.appcompat_txt_view_return_package_text_order_card_layout);
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.appcompat_edit_txt_note_msg_dialog_return_package_dialog)).setText("Again");
        tap(again.findViewById(R.id.appcompat_button_submit_note_dialog_return_package_dialog));
        // The expected message comes from the app's own string resource.
        String returned = home.getString(R.string.package_already_returned_msg);
        // Waits for the error dialog that shows that message.
        AppHost.await(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.appcompat_txt_view_check_internet_message_error_message_dialog) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.appcompat_txt_view_check_internet_message_error_message_dialog)).getText().toString().equals(returned));
        // The second return is not stored; the first note stays.
        assertEquals("The receiver refused the package", field(5002, "returnNote"));
    }

    @Test
    public void aPackageIsPostponedToTheDatePicked() throws Exception {
        Activity home = inCarTab().get();
        card(home, "PKG-5002");
        Dialog postpone = reasons(home, "PKG-5002", R.id.appcompat_txt_view_postpone_package_text_order_card_layout, R.id.radio_group_postpone_package_notes);
        assertTrue(postpone instanceof PostponePackageDialog);
        pickReason(postpone, R.id.radio_group_postpone_package_notes, "The receiver asked for another day");
        // With a reason picked but no date, submit stays disabled.
        assertFalse(postpone.findViewById(R.id.appcompat_button_submit_note_dialog_postpone_package_dialog).isEnabled());
        tap(postpone.findViewById(R.id.linear_layout_date_time_picker_postpone_package_layout));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DAY_OF_MONTH, 2);
        // Calendar months and DatePickerDialog months both count from 0, so the values pass
        // through as they are.
        picker.updateDate(inTwoDays.get(Calendar.YEAR), inTwoDays.get(Calendar.MONTH), inTwoDays.get(Calendar.DAY_OF_MONTH));
        // Confirming the picker sets the date two days ahead.
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        tap(postpone.findViewById(R.id.linear_layout_date_time_picker_postpone_package_layout));
        // A second picker, cancelled, must keep the date already picked.
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // Submit is enabled once a date is set.
        assertTrue(postpone.findViewById(R.id.appcompat_button_submit_note_dialog_postpone_package_dialog).isEnabled());
        tap(postpone.findViewById(R.id.appcompat_button_submit_note_dialog_postpone_package_dialog));

        AppHost.await(() -> "POSTPONED".equals(field(5002, "driverPackageStatus")));
        assertEquals("POSTPONED_DELIVERY", field(5002, "statusCode"));
        assertEquals("RECEIVER_ASKED", field(5002, "postponeNoteKey"));
        // %tF formats the Calendar as yyyy-MM-dd, the start of the stored date.
        assertTrue(field(5002, "postponedDeliveryDate").startsWith(String.format("%tF", inTwoDays)));
        // The postponed package leaves the list.
        AppHost.await(() -> findCard(home, "PKG-5002") == null);
    }

    @Test
    public void aReasonWhoseNoteWasClearedIsNotSentWithTheTypedNote() throws Exception {
        Activity home = inCarTab().get();
        card(home, "PKG-5002");
        Dialog fail = reasons(home, "PKG-5002", R.id.appcompat_txt_view_fail_package_text_order_card_layout, R.id.radio_group_fail_package_notes);
        // The fail reason is picked before the note is edited.
        pickReason(fail, R.id.radio_group_fail_package_notes, "The receiver did not answer");
        EditText note = fail.findViewById(R.id.appcompat_edit_txt_note_msg_dialog_fail_package_dialog);
        // The note is emptied and then retyped, not only set once.
        note.setText("");
        note.setText("Gate locked");
        tap(fail.findViewById(R.id.appcompat_button_submit_note_dialog_fail_package_dialog));
        AppHost.await(() -> "FAILED".equals(field(5002, "driverPackageStatus")));
        // With the typed note, the reason's key goes empty and only the typed note is stored.
        assertEquals("", field(5002, "failNoteKey"));
        assertEquals("Gate locked", field(5002, "failNote"));
    }

    @Test
    public void aFailedAttemptIsCountedAndTheCompanyCanHideIt() throws Exception {
        Activity home = inCarTab().get();
        card(home, "PKG-5002");
        Dialog fail = reasons(home, "PKG-5002", R.id.appcompat_txt_view_fail_package_text_order_card_layout, R.id.radio_group_fail_package_notes);
        // The fail action opens AddFailerToDeleiveryNoteDialog.
        assertTrue(fail instanceof AddFailerToDeleiveryNoteDialog);
        pickReason(fail, R.id.radio_group_fail_package_notes, "Other");
        // The 'Other' reason needs a typed note before submit is enabled.
        assertFalse(fail.findViewById(R.id.appcompat_button_submit_note_dialog_fail_package_dialog).isEnabled());
        ((EditText) fail.findViewById(R.id.appcompat_edit_txt_note_msg_dialog_fail_package_dialog)).setText("Gate locked");
        tap(fail.findViewById(R.id.appcompat_button_submit_note_dialog_fail_package_dialog));
        AppHost.await(() -> "FAILED".equals(field(5002, "driverPackageStatus")));
        // The first failure is counted as 1.
        assertEquals("1", field(5002, "failuresNumber"));
        assertEquals("OTHER", field(5002, "failNoteKey"));
        assertEquals("Gate locked", field(5002, "failNote"));

        configure(c -> c.setDriverCanFailPackageDisabled(true));
        // The search icon reloads the list, which then reads the configuration with failing
        // disabled.
        click(home, R.id.appcompat_img_view_search_icon_packages_in_car_fragment);
        // PKG-5001 is still in the list, and its fail action is now hidden.
        AppHost.await(() -> findCard(home, "PKG-5001").findViewById(R.id.appcompat_txt_view_fail_package_text_order_card_layout).getVisibility() == View.GONE);
    }

    @Test
    public void aCodChangeIsRequested() throws Exception {
        Activity home = inCarTab().get();
        cardAction(home, "PKG-5002", R.id.appcompat_txt_view_edit_package_cod_text_order_card_layout);
        Dialog cod = ShadowDialog.getLatestDialog();
        tap(cod.findViewById(R.id.appcompat_button_btn_edit_cod));
        // An empty amount is refused with the app's own toast text.
        assertEquals(home.getString(R.string.insertCodAmount), ShadowToast.getTextOfLatestToast());
        ((EditText) cod.findViewById(R.id.et_cod_amount)).setText("95");
        tap(cod.findViewById(R.id.appcompat_button_btn_edit_cod));
        // A valid amount is sent as a change request.
        awaitToast(home.getString(R.string.codChangeRequestSubmittedSuccessfully));
        JsonObject request = backend.all("codChangeRequests", r -> r.get("packageId").getAsLong() == 5002).get(0);
        // The request waits as PENDING, holding the new 95 and the package's current 80.
        assertEquals("PENDING", request.get("status").getAsString());
        assertEquals(95.0, request.get("newCodValue").getAsDouble(), 0);
        assertEquals(80.0, request.get("oldCodValue").getAsDouble(), 0);
    }

    @Test
    public void anAmountThatIsNotANumberIsAskedForAgain() throws Exception {
        Activity home = inCarTab().get();
        cardAction(home, "PKG-5002", R.id.appcompat_txt_view_edit_package_cod_text_order_card_layout);
        Dialog cod = ShadowDialog.getLatestDialog();
        ((EditText) cod.findViewById(R.id.et_cod_amount)).setText(".");
        tap(cod.findViewById(R.id.appcompat_button_btn_edit_cod));
        // A lone "." is refused the same way as an empty amount.
        assertEquals(home.getString(R.string.insertCodAmount), ShadowToast.getTextOfLatestToast());
        // No change request is stored for it.
        assertTrue(backend.all("codChangeRequests", r -> r.get("packageId").getAsLong() == 5002).isEmpty());
    }

    @Test
    public void theShipmentTypeIsChanged() throws Exception {
        Activity home = inCarTab().get();
        cardAction(home, "PKG-5002", R.id.appcompat_txt_view_edit_shipment_type_order_card_layout);
        Dialog types = ShadowDialog.getLatestDialog();
        assertTrue(types instanceof EditShipmentTypeDialog);
        // The package's current type, COD, is preselected.
        assertTrue(((RadioButton) types.findViewById(R.id.radio_button_cod)).isChecked());
        ((RadioButton) types.findViewById(R.id.radio_button_swap)).setChecked(true);
        tap(types.findViewById(R.id.button_edit_shipment_type));
        // The new type reaches the Backend, and the dialog then closes.
        AppHost.await(() -> "SWAP".equals(field(5002, "shipmentType")));
        AppHost.await(() -> !types.isShowing());
    }

    @Test
    public void theNoteShipmentTypeCodAndCallActionsShowOnlyOnTheCardsThatTakeThem() throws Exception {
        Activity home = inCarTab().get();
        View card = card(home, "PKG-5001");
        // On an in-car card the note and shipment-type actions show while the COD edit and the
        // call icon do not.
        assertTrue(card.findViewById(R.id.linear_layout_add_note_to_package_categorized_order_card_layout).isShown());
        assertTrue(card.findViewById(R.id.appcompat_txt_view_edit_shipment_type_order_card_layout).isShown());
        assertFalse(card.findViewById(R.id.appcompat_txt_view_edit_package_cod_text_order_card_layout).isShown());
        assertFalse(card.findViewById(R.id.appcompat_img_view_call_icon_order_card_layout).isShown());
        // Opening the panel brings up the COD edit.
        tap(card.findViewById(R.id.appcompat_img_view_order_vertical_points_icon_card_order_layout));
        assertTrue(card.findViewById(R.id.appcompat_txt_view_edit_package_cod_text_order_card_layout).isShown());

        // A pending customer's card takes none of them.
        ((TabLayout) home.findViewById(R.id.tab_layout_order_categorizes)).getTabAt(0).select();
        // The pending tab has a list of its own.
        ExpandableListView pending = home.findViewById(R.id.expandable_list_view_layout_pending_customer_reqesuts_fragment);
        // Waits for its first card to be laid out and shown.
        AppHost.await(() -> pending.getChildCount() > 0 && pending.getChildAt(0).isShown());
        for (int action : new int[]{R.id.linear_layout_payment_method_container, R.id.appcompat_txt_view_edit_package_cod_text_order_card_layout,
                R.id.appcompat_txt_view_edit_shipment_type_order_card_layout, R.id.linear_layout_add_note_to_package_categorized_order_card_layout}) {
            // None of the four controls shows on a pending card.
            assertFalse(pending.getChildAt(0).findViewById(action).isShown());
        }
        // Its call icon, which only the pending list binds, dials the customer.
        tap(pending.getChildAt(0).findViewById(R.id.appcompat_img_view_call_icon_order_card_layout));
        // The next started activity is read at once, with no wait.
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void aTruckingDriverChecksInAtTheDeliveryAddress() throws Exception {
        // The driver is placed before the check-in so it can be located.
        locateDriverAt(31.905, 35.216);
        ActivityController<Activity> home = logIn("demo", "driver@demo.test", "driver123");
        // Trucking is set after the login and before the in-car tab opens.
        configure(c -> c.setTrucking(true));
        click(home.get(), R.id.relative_layout_from_customer_to_hub);
        ((TabLayout) home.get().findViewById(R.id.tab_layout_order_categorizes)).getTabAt(2).select();

        View checkIn = card(home.get(), "PKG-5001").findViewById(R.id.appcompat_txt_view_check_in);
        // With trucking on, in-car cards show a check-in action.
        assertEquals(View.VISIBLE, checkIn.getVisibility());
        tap(checkIn);
        // The check-in asks for confirmation first.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        awaitToast(home.get().getString(R.string.success_check_in));
        JsonObject visit = backend.all("packageCheckIns", c -> c.get("packageId").getAsLong() == 5001).get(0);
        // The check-in is stored with the DELIVERY type.
        assertEquals("DELIVERY", visit.get("type").getAsString());
    }

    @Test
    public void aNoteIsAddedFromTheCardAndListedWithThePackagesNotes() throws Exception {
        ActivityController<Activity> home = inCarTab();
        tap(card(home.get(), "PKG-5001").findViewById(R.id.linear_layout_add_note_to_package_categorized_order_card_layout));
        ActivityController<Activity> notes = AppHost.next(home);
        assertTrue(notes.get() instanceof PackageNotesActivity);
        // A package with no notes shows the empty message.
        AppHost.await(() -> notes.get().findViewById(R.id.appcompat_txt_view_empty_notes).getVisibility() == View.VISIBLE);

        ((EditText) notes.get().findViewById(R.id.appcompat_edit_txt_note_msg_package_notes_activity)).setText("Ring twice");
        click(notes.get(), R.id.appcompat_button_submit_note_package_activity);
        AppHost.await(() -> notes.get().isFinishing());
        // The new note goes back to the home in the result's extra.
        assertEquals("Ring twice", shadowOf(notes.get()).getResultIntent().getStringExtra(PackageNotesActivity.PARAM_NEW_NOTE));
        backTo(home, notes);

        tap(card(home.get(), "PKG-5001").findViewById(R.id.linear_layout_add_note_to_package_categorized_order_card_layout));
        ActivityController<Activity> again = AppHost.next(home);
        RecyclerView list = again.get().findViewById(R.id.recycler_view_list_package_note_activity);
        // Reopened, the notes screen lists the one note.
        AppHost.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Ring twice", ((TextView) list.getChildAt(0).findViewById(R.id.appcompat_txt_view_package_note_msg_details)).getText().toString());
    }

    @Test
    public void theRunSheetOfTheCarOpensAsAPdf() throws Exception {
        Activity home = inCarTab().get();
        click(home, R.id.appcompat_txt_view_print_report_in_car_packeges_fragment);
        Intent[] opened = {started(home, Intent.ACTION_VIEW)};
        // The PDF is fetched over HTTP from the Uri the VIEW intent carries.
        java.net.HttpURLConnection pdf = (java.net.HttpURLConnection) new java.net.URL(opened[0].getDataString()).openConnection();
        assertEquals(200, pdf.getResponseCode());
        // ISO-8859-1 maps each byte to one character, so the barcode's bytes can be searched for
        // in the binary PDF without decoding errors.
        assertTrue(new String(pdf.getInputStream().readAllBytes(), "ISO-8859-1").contains("PKG-5001"));
    }

    @Test
    public void theDeliveryDestinationsAreListedNearestFirst() throws Exception {
        // The driver's position is set, so distances to the destinations can be ranked.
        locateDriverAt(32.2231, 35.2499);
        ActivityController<Activity> home = inCarTab();
        click(home.get(), R.id.appcompat_button_show_delivery_locations);
        ActivityController<Activity> map = AppHost.next(home);
        assertTrue(map.get() instanceof MapActivity);
        // The map screen's first content child is taken as the destinations list.
        ListView destinations = (ListView) ((android.view.ViewGroup) map.get().findViewById(android.R.id.content)).getChildAt(0);
        // One row for every in-car package of driver 11 with a non-zero latitude.
        assertEquals(packages(p -> p.has("driverId") && p.get("driverId").getAsLong() == 11 && Backend.isInCar(p, 11) && !p.has("bundleId")
                && p.getAsJsonObject("destinationAddress").get("latitude").getAsDouble() != 0).size(), destinations.getCount());
        // The first row is the nearest destination, numbered 1 and printed with five decimals.
        assertEquals("1. 32.22300, 35.25000", destinations.getItemAtPosition(0));
    }

    @Test
    public void withoutLocationPermissionTheDriverIsToldAndTheScreenIsFreed() throws Exception {
        // No locateDriverAt here, so the location permissions are not granted.
        ActivityController<Activity> home = inCarTab();
        click(home.get(), R.id.appcompat_button_show_delivery_locations);
        assertEquals(home.get().getString(R.string.app_needs_location_premission), ShadowToast.getTextOfLatestToast());
        // The dialog the screen showed is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theReceiverIsCalledTextedAndNavigatedToAndTheSenderTexted() throws Exception {
        ComponentName messages = new ComponentName("com.example.sms", "com.example.sms.Compose");
        // A made-up activity takes SENDTO with the smsto scheme and VIEW with https and geo, so
        // those implicit intents resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(messages);
        IntentFilter texting = new IntentFilter(Intent.ACTION_SENDTO);
        texting.addCategory(Intent.CATEGORY_DEFAULT);
        texting.addDataScheme("smsto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(messages, texting);
        IntentFilter browsing = new IntentFilter(Intent.ACTION_VIEW);
        browsing.addCategory(Intent.CATEGORY_DEFAULT);
        browsing.addDataScheme("https");
        browsing.addDataScheme("geo");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(messages, browsing);
        Activity home = inCarTab().get();
        View card = card(home, "PKG-5001");
        tap(card.findViewById(R.id.appcompat_img_view_phone_icon_receiver_order_card));
        // The dial intent carries the receiver's number as a tel: Uri.
        assertEquals("tel:0597005001", started(home, Intent.ACTION_DIAL).getDataString());
        tap(card.findViewById(R.id.appcompat_img_view_sms_icon_recevier_order_card));
        // The text intent addresses the receiver's number.
        assertTrue(started(home, Intent.ACTION_SENDTO).getDataString().endsWith("0597005001"));
        tap(card.findViewById(R.id.appcompat_img_view_whatsapp_icon_receiver_order_card));
        // The chat link is an https VIEW intent holding the receiver's number.
        assertTrue(started(home, Intent.ACTION_VIEW).getDataString().contains("0597005001"));
        tap(card.findViewById(R.id.appcompat_img_view_location_icon_receiver_order_card));
        // The navigation intent is a geo Uri starting with the destination's coordinates.
        assertTrue(started(home, Intent.ACTION_VIEW).getDataString().startsWith("geo:31.905,35.216"));

        // The template greets the sender (Omar Khalil) when the text goes to the sender's number.
        tap(card.findViewById(R.id.appcompat_img_view_sms_icon_sender_order_card));
        Intent toSender = started(home, Intent.ACTION_SENDTO);
        // The sender's text goes to the sender's number, with the greeting and name at the start.
        assertTrue(toSender.getDataString().endsWith("0598000071"));
        assertTrue(toSender.getStringExtra("sms_body").startsWith("مرحبا Omar Khalil"));
        tap(card.findViewById(R.id.appcompat_img_view_whatsapp_icon_sender_order_card));
        // Uri.decode turns the %-escapes back but leaves '+' as it is, so the expected text keeps
        // '+' between words.
        assertTrue(android.net.Uri.decode(started(home, Intent.ACTION_VIEW).getDataString()).contains("text=مرحبا+Omar+Khalil"));
    }

    @Test
    public void aNumericSearchThatFindsNothingOffersANewPackageThatComesIntoTheCar() throws Exception {
        // The eps company's driver; a numeric search there offers to add a package.
        ActivityController<Activity> home = logIn("eps", "driver@eps.test", "driver123");
        click(home.get(), R.id.relative_layout_from_customer_to_hub);
        ((TabLayout) home.get().findViewById(R.id.tab_layout_order_categorizes)).getTabAt(2).select();
        ((EditText) home.get().findViewById(R.id.appcompat_edit_txt_search_packages_in_car_fragment)).setText("778899");
        click(home.get(), R.id.appcompat_img_view_search_icon_packages_in_car_fragment);
        // A numeric search that finds nothing opens an alert offering a new package.
        AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // The add-package form is started for a result, found by its class name.
        ShadowActivity.IntentForResult add = startedForResult(home.get(), FillPackageDetailsActivity.class.getName());
        assertEquals(3010, add.requestCode);
        ActivityController<Activity> form = AppHost.launch(add.intent);
        assertTrue(form.get() instanceof FillPackageDetailsActivity);
        // The form comes pre-filled with the searched number as the invoice number.
        assertEquals("778899", text(form.get(), R.id.appcompat_edit_txt_invoice_number));

        // The first customer, first region, the city named Nablus and the first village are
        // picked.
        choose(form, R.id.relative_layout_select_customer_name, null);
        choose(form, R.id.relative_layout_select_region, null);
        choose(form, R.id.relative_layout_select_city, "Nablus");
        choose(form, R.id.relative_layout_select_village, null);
        ((EditText) form.get().findViewById(R.id.appcompat_edit_txt_receiver_name)).setText("Hiba Saleem");
        ((EditText) form.get().findViewById(R.id.appcompat_edit_txt_reciever_mobile_number)).setText("0791234567");
        ((EditText) form.get().findViewById(R.id.appcompat_edit_txt_street_name)).setText("Rainbow Street 3");
        ((EditText) form.get().findViewById(R.id.appcompat_edit_txt_cod)).setText("12.5");
        click(form.get(), R.id.appcompat_btn_finished_adding_package);
        // The form finishes once the package is added.
        AppHost.await(() -> form.get().isFinishing());

        JsonObject added = packages(p -> "778899".equals(p.has("invoiceNumber") ? p.get("invoiceNumber").getAsString() : null)).get(0);
        // The village picked first is stored in the destination address.
        assertEquals("Rafidia", added.getAsJsonObject("destinationAddress").get("village").getAsString());
        String barcode = added.get("barcode").getAsString();
        // The form answers the new package's barcode as a scan result.
        assertEquals(barcode, shadowOf(form.get()).getResultIntent().getStringExtra("SCAN_RESULT"));
        backTo(home, form);
        // Back home, the barcode fills the search field and its card is shown.
        assertEquals(barcode, text(home.get(), R.id.appcompat_edit_txt_search_packages_in_car_fragment));
        card(home.get(), barcode);
    }

    @Test
    public void oneSmsGoesToEveryReceiverInTheList() throws Exception {
        ActivityController<Activity> home = inCarTab();
        // The SMS icon opens a dialog whose send button starts one text.
        click(home.get(), R.id.image_send_sms);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.appcompat_button_send_sms));
        Intent sms = started(home.get(), Intent.ACTION_SENDTO);
        assertTrue(sms.getDataString().startsWith("smsto:"));
        // The smsto: Uri lists the numbers separated by ';'.
        List<String> sentTo = new ArrayList<>(List.of(sms.getDataString().substring("smsto:".length()).split(";")));
        List<String> receivers = new ArrayList<>();
        for (JsonObject p : packages(p -> p.has("driverId") && p.get("driverId").getAsLong() == 11 && Backend.isInCar(p, 11) && !p.has("bundleId")
                && "\"TO_DELIVER\"".equals(String.valueOf(p.get("driverPackageStatus"))))) {
            // Each receiver's number is counted once, in the same way as the app is expected to
            // list it.
            if (!receivers.contains(p.get("receiverPhone").getAsString())) {
                receivers.add(p.get("receiverPhone").getAsString());
            }
        }
        // Both lists are sorted, since the order of the numbers is not checked.
        sentTo.sort(null);
        receivers.sort(null);
        assertEquals(receivers, sentTo);
        // The body carries a name from the template.
        assertTrue(sms.getStringExtra("sms_body").contains("Sami Haddad"));
    }

    /** Opens a field's picker in the add-package form and picks the item with the name (the first when null). */
    private static void choose(ActivityController<Activity> form, int field, String name) throws Exception {
        // The field opens its own picker screen.
        click(form.get(), field);
        ActivityController<Activity> picker = AppHost.next(form);
        RecyclerView items = picker.get().findViewById(R.id.recycler_view_spinner_items_activity);
        // Waits until the picker has laid out items.
        AppHost.await(() -> items.getChildCount() > 0);
        // The first item is taken when name is null or nothing matches.
        View item = items.getChildAt(0);
        // The loop has no break, so the last matching child wins, and only children laid out on
        // screen are searched.
        for (int i = 0; name != null && i < items.getChildCount(); i++) {
            if (name.equals(((TextView) items.getChildAt(i).findViewById(R.id.appcompat_txt_view_spinner_item_name)).getText().toString())) {
                item = items.getChildAt(i);
            }
        }
        tap(item.findViewById(R.id.linear_layout_spinner_item_container));
        // The picker finishes after the pick.
        AppHost.await(() -> picker.get().isFinishing());
        // The pick goes back to the form as the picker's result.
        backTo(form, picker);
    }
}
