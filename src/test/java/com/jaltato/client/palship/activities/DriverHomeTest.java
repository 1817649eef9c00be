/*
 * Robolectric tests that log in through the real login screen against a local backend started by
 * AppHost and check what the driver home does with the server's data. Each test gets its own
 * backend from startBackend, which also reads the app's shared preferences and resets the static
 * store-pickups flag, and stopBackend shuts it down afterwards. Expected values are often computed
 * from the backend's own records with backend.all, so changing the seed data does not break the
 * assertions. The tests cover the dashboard counters and tiles, the network error, the cached
 * message template, the shift switch, location tracking, the scanner tile, the drawer and the
 * request tabs.
 */
package com.jaltato.client.palship.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.PackagesScanningHistoryActivity;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.handler.activities.HandlerScannerActivity;
import com.jaltato.client.palship.location.AlarmReceiver;
import com.jaltato.client.palship.location.MyLocationService;
import com.jaltato.client.palship.models.GetMessageTemplateResponse;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.CodPackage;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.DriverScannerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import standin.AppHost;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class DriverHomeTest {

    /**
     * Recreated for every test; backend.all(collection, predicate) reads its records, both to
     * compute expected values and to confirm what the app sent.
     */
    private Backend backend;
    private Application app;
    /**
     * The app's preferences, obtained through Utils, where the message template and the shift
     * state are read back from.
     */
    private SharedPreferences prefs;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.startBackend();
        app = RuntimeEnvironment.getApplication();
        prefs = Utils.getAppSharedPreferences(app);
        // A static field keeps its value between tests in the same JVM, so it is cleared before
        // each login.
        Utils.showPickupsFromStores = false;
    }

    @After
    public void stopBackend() {
        // The network-error test has already stopped the backend itself, so in that test this is a
        // second stop.
        backend.stop();
    }

    /** Logs in through the login screen and lands on the driver home, its dashboard loaded. */
    private Activity home(String business, String email, String password) throws Exception {
        // logIn answers a controller whose get() is the screen the login led to; the instanceof
        // check fails the test if login ended anywhere but HomePageActivity.
        Activity home = AppHost.logIn(business, email, password).get();
        assertTrue(home instanceof HomePageActivity);
        return home;
    }

    private Activity demoHome() throws Exception {
        // The demo driver is user 11, the id the time-log and tracking queries below filter on.
        return home("demo", "driver@demo.test", "driver123");
    }

    private Activity northHome() throws Exception {
        // The north driver is user 1001, the id the dashboard and badge checks below rely on.
        return home("north", "driver@north.test", "north123");
    }

    private String text(Activity screen, int id) {
        // Casts the found view to TextView, so it throws if the id is missing or names a view of
        // another type.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private void click(Activity screen, int id) throws InterruptedException {
        // The await with an already true condition ends at its first check; it only puts one await
        // step between the tap and the assertions that follow.
        AppHost.tap(screen.findViewById(id));
        AppHost.await(() -> true);
    }

    /** The app opened again from the launcher: the splash, and the home it leads to. */
    private Activity reopen() throws Exception {
        // Starts the app through the splash the way the launcher does, then follows it with
        // AppHost.next to the activity it opens, so tests can check what survives a fresh start.
        return AppHost.next(AppHost.launch(new Intent(app, SplashScreenActivity.class))).get();
    }

    @Test
    public void theDashboardShowsTheCountersTheServerComputesAndHidesTheTilesTheCompanyTurnsOff() throws Exception {
        Activity home = northHome();

        // Driver 1001: one package in the car, two delivered (one COD handed over), one mass report delivered.
        AppHost.await(() -> text(home, R.id.text_all_packages_count).equals("1"));
        // These counters are asserted without waiting, so they must already be set by the time the
        // in-car count shows.
        assertEquals("2", text(home, R.id.text_delivered_packages_count));
        // The expected sums go through Utils.formatDouble so the test does not depend on the
        // number format the screen uses.
        assertEquals(Utils.formatDouble(80.5), text(home, R.id.text_cod_sum));
        assertEquals(Utils.formatDouble(150.0), text(home, R.id.text_mass_reports_sum));
        // A distributor that may not pick up by scan, with no store pickups.
        assertEquals(View.GONE, visibility(home, R.id.container_frame_layout_pick_up_packages_from_driver_driver_home_fragment));
        assertEquals(View.VISIBLE, visibility(home, R.id.container_distributor_returned_packages));
        assertEquals(View.GONE, visibility(home, R.id.relative_layout_pick_ups_home_fragment));
        assertEquals(View.GONE, visibility(home, R.id.linear_layout_pick_up_draft_packages));
        // getNextStartedActivity removes the intent it returns, so each tile is checked right
        // after its own click to keep the pairing right.
        click(home, R.id.relative_layout_distributor_empty_packages);
        assertEquals(DistributorEmptyPackagesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.relative_layout_distributor_damaged_packages);
        assertEquals(DistributorDamagedPackagesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Activity demo = demoHome();
        // The expected in-car count for driver 11 is counted from the backend with isInCar rather
        // than written down.
        AppHost.await(() -> text(demo, R.id.text_all_packages_count).equals(
                String.valueOf(backend.all("packages", p -> p.has("driverId") && p.get("driverId").getAsLong() == 11 && isInCar(p)).size())));
        assertEquals(View.VISIBLE, visibility(demo, R.id.container_frame_layout_pick_up_packages_from_driver_driver_home_fragment));
        assertEquals(View.GONE, visibility(demo, R.id.container_distributor_returned_packages));
        assertEquals(View.VISIBLE, visibility(demo, R.id.relative_layout_pick_ups_home_fragment));
        click(demo, R.id.relative_layout_pick_ups_home_fragment);
        assertEquals(PickupsFromStoresActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A package counts as in the car when its status is one of three codes and it is not flagged
     * returnedToSender; a missing flag counts as not returned. For example, POSTPONED_DELIVERY
     * with returnedToSender true gives false.
     */
    private static boolean isInCar(JsonObject pkg) {
        // Every package record is expected to have statusCode; a missing one would throw here.
        String status = pkg.get("statusCode").getAsString();
        return (status.equals("SCANNED_BY_DRIVER_AND_IN_CAR") || status.equals("POSTPONED_DELIVERY") || status.equals("RETURNED_BY_RECIPIENT"))
                && !(pkg.has("returnedToSender") && pkg.get("returnedToSender").getAsBoolean());
    }

    @Test
    public void aDashboardThatCannotReachTheServerShowsTheNetworkError() throws Exception {
        // The first login stores the session, so the reopened app can reach the home without
        // logging in again.
        Activity home = demoHome();
        home.finish();
        backend.stop();

        // The home is reached with the backend down, so its dashboard request fails.
        Activity again = reopen();
        // Waits until the latest dialog is showing and contains the network-error message view,
        // since the failure arrives asynchronously.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.appcompat_txt_view_check_internet_message_error_message_dialog) != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.server_unreachable_msg),
                ((TextView) error.findViewById(R.id.appcompat_txt_view_check_internet_message_error_message_dialog)).getText().toString());
        // With no answer from the server, the counter keeps its initial "0".
        assertEquals("0", text(again, R.id.text_all_packages_count));
    }

    @Test
    public void theMessageTemplateIsCachedForTheDayAndFilledForAPackage() throws Exception {
        demoHome();

        // The template is fetched as part of loading the home and written to preferences, so the
        // test waits until it can be read back.
        AppHost.await(() -> Utils.getMessagesTemplate(prefs) != null);
        GetMessageTemplateResponse template = Utils.getMessagesTemplate(prefs);
        // The caching time is today's ISO date, which is what limits the cached copy to one day.
        assertEquals(LocalDate.now().toString(), template.getCachingTime());
        // The package is parsed with the app's own Gson setup, so the field names match what the
        // server sends.
        Package pkg = Configurations.gson().fromJson("{\"receiverName\":\"Hala Yousef\",\"barcode\":\"PKG-0101\",\"cod\":12.5}", Package.class);
        // The expected text combines the package's receiver, barcode and COD value with details of
        // the logged-in demo driver and business.
        assertEquals("مرحبا Hala Yousef، طردك PKG-0101 بقيمة 12.5 مع Sami Haddad 0599000011 من demo",
                Utils.getInterpretedMessageFromTemplate(pkg, true, prefs, null));
    }

    @Test
    public void theSwitchStartsAndEndsTheShiftOnTheServerAndShowsTheTimes() throws Exception {
        Activity home = demoHome();

        // The first tap turns the shift on; the server records it as a time log with online true.
        click(home, R.id.toggle_button_online_status_driver_home_screen);
        AppHost.await(() -> timeLogs(11).size() == 1);
        assertTrue(timeLogs(11).get(0).get("online").getAsBoolean());
        assertTrue(Utils.isUserWorking(prefs));
        assertNotNull(Utils.getStartingWorkTimeStamp(prefs));
        // The start label reads "Start: " followed by an HH:mm time and further text.
        assertTrue(text(home, R.id.appcompat_txt_view_work_start_time_pickup_type_fragment).matches("Start: \\d\\d:\\d\\d .+"));
        // The shift is kept: a home opened later shows the switch on.
        Activity later = reopen();
        assertTrue(((Switch) later.findViewById(R.id.toggle_button_online_status_driver_home_screen)).isChecked());
        later.finish();

        // The second tap goes to the first home, which is still open, and ends the shift with a
        // second time log whose online is false.
        click(home, R.id.toggle_button_online_status_driver_home_screen);
        AppHost.await(() -> timeLogs(11).size() == 2);
        assertFalse(timeLogs(11).get(1).get("online").getAsBoolean());
        assertFalse(Utils.isUserWorking(prefs));
        assertEquals(View.VISIBLE, visibility(home, R.id.appcompat_txt_view_work_end_time_pickup_type_fragment));
        // Both taps come within the same minute here, so the total reads 00:00.
        assertEquals("Total: 00:00", text(home, R.id.appcompat_txt_view_total_work_time_pickup_type_fragment));
    }

    private List<JsonObject> timeLogs(long userId) {
        // Reads every time log of the given user; 11 is the demo driver.
        return backend.all("timeLogs", l -> l.get("userId").getAsLong() == userId);
    }

    @Test
    public void theHomeArmsTrackingAndAMoveOfAThousandthOfADegreeReachesTheServer() throws Exception {
        // The permission is granted and the GPS provider enabled before login, because the home
        // sets up tracking while it loads.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        demoHome();

        // The alarm fires AlarmReceiver, which arms the next one and starts the tracking service.
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is set as an alarm clock, so its show intent is the pending intent that fires
        // AlarmReceiver; sending it runs the receiver by hand.
        alarmManager.getNextAlarmClock().getShowIntent().send();
        AppHost.await(() -> true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyLocationService.class.getName(), started.getComponent().getClassName());
        // An alarm is still pending after the fire, so the receiver set up the next one.
        assertNotNull(alarmManager.getNextAlarmClock());
        // Under Robolectric a started service is only recorded, so the test creates it and
        // delivers its start command itself.
        Service service = Robolectric.buildService(MyLocationService.class, started).create().startCommand(0, 1).get();
        // The service is in the foreground, and its notification's title is the tracking message.
        assertEquals(app.getString(R.string.locationIsBeingTracked),
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());

        // The wall-clock base the fixes are stamped from; later fixes add 61 000 ms to match the
        // advanced clock.
        long time = System.currentTimeMillis();
        shadowOf(locationManager).simulateLocation(location(31.9101, 35.2151, time));
        AppHost.await(() -> trackingPoints(11).size() == 1);
        JsonObject point = trackingPoints(11).get(0);
        assertEquals(31.9101, point.get("latitude").getAsDouble(), 1e-9);
        // The point carries the vehicle id 21, which the backend associates with driver 11.
        assertEquals(21, point.get("vehicleId").getAsLong());

        // Within the same thousandth of a degree nothing is sent; past it the next point is.
        // Fixes come at the requested interval, a minute apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        shadowOf(locationManager).simulateLocation(location(31.9104, 35.2158, time + 61_000));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        shadowOf(locationManager).simulateLocation(location(31.9125, 35.2158, time + 122_000));
        AppHost.await(() -> trackingPoints(11).size() == 2);
        // The second stored point is the third fix, which confirms the second fix was not sent.
        assertEquals(31.9125, trackingPoints(11).get(1).get("latitude").getAsDouble(), 1e-9);
    }

    /**
     * Builds a GPS fix with 5 m accuracy at the given coordinates and time.
     */
    private static Location location(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(time);
        // The elapsed-realtime stamp comes from the shadow clock, so after advanceBy each fix is
        // current rather than stale.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private List<JsonObject> trackingPoints(long userId) {
        // Reads every tracking point of the given user.
        return backend.all("trackingPoints", p -> p.get("userId").getAsLong() == userId);
    }

    @Test
    public void theTileOfPackagesFromAnotherDriverOpensTheScannerInFromDriverMode() throws Exception {
        Activity home = demoHome();

        click(home, R.id.relative_layout_pick_up_packages_from_driver_driver_home_fragment);

        // The scanner is started for a result, so the intent is taken from the for-result queue
        // together with its request code.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(DriverScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(ScanBarcodeType.SCAN_PACKAGES_FROM_DRIVER.toString(), scan.intent.getStringExtra(DriverScannerActivity.SCAN_BARCODE_TYPE));
        // The home starts the scanner with request code 177.
        assertEquals(177, scan.requestCode);

        // A package in another driver's car, typed into the scanner, moves into this driver's car.
        Activity scanner = AppHost.launch(scan.intent).get();
        // The manual barcode field is hidden until this button shows it.
        AppHost.tap(scanner.findViewById(R.id.button_show_barcode_input));
        EditText input = scanner.findViewById(R.id.appcompat_edit_text_barcode_manual_input);
        input.requestFocus();
        // Robolectric does not move focus on its own, so the field is focused and set as the
        // activity's current focus before the editor action.
        shadowOf(scanner).setCurrentFocus(input);
        input.setText("PKG-1004");
        // The Done action submits the typed barcode as if it had been scanned.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The scan succeeds once package 1004's driverId becomes 11, the demo driver.
        AppHost.await(() -> backend.all("packages", p -> p.get("id").getAsLong() == 1004).get(0).get("driverId").getAsLong() == 11);
    }

    @Test
    public void theDrawerShowsTheUnreadBadgeTheMassPackagesInTheCarAndFindsPackages() throws Exception {
        Activity home = northHome();
        // The badge becomes visible only after the unread count arrives, so the test waits for it.
        AppHost.await(() -> visibility(home, R.id.appcompat_txt_view_chat_badge_number) == View.VISIBLE);
        // The expected badge is the number of unread notifications of user 1001; records without a
        // userId are skipped.
        assertEquals(String.valueOf(backend.all("notifications", n -> n.has("userId") && n.get("userId").getAsLong() == 1001
                && !n.get("isRead").getAsBoolean()).size()), text(home, R.id.appcompat_txt_view_chat_badge_number));

        AppHost.openDrawer(home);
        click(home, R.id.nav_item_mass_packages);
        RecyclerView massPackages = home.findViewById(R.id.recycler_view_mass_packages_home_page);
        // The north driver has exactly one mass package in the car.
        AppHost.await(() -> massPackages.getAdapter().getItemCount() == 1);
        // The list is measured and laid out by hand so that getChildAt(0) returns a bound row.
        massPackages.measure(0, 0);
        massPackages.layout(0, 0, 1000, 2000);
        assertEquals("MASS-1001", ((TextView) massPackages.getChildAt(0).findViewById(R.id.appcompat_txt_view_barcode_mass_card_layout)).getText().toString());
        // The home fragment's container is hidden while the mass list is shown and visible again
        // after the home item is picked.
        assertEquals(View.GONE, visibility(home, R.id.fragment_container_home_page));
        AppHost.tap(massPackages.getChildAt(0).findViewById(R.id.appcompat_btn_make_delivery_mass_package_mass_card_layout));
        Intent deliver = shadowOf(home).getNextStartedActivity();
        assertEquals(DigitalSignatureActivity.class.getName(), deliver.getComponent().getClassName());
        // The mass package opens the signature screen as a COD package, with the package itself
        // passed as a serializable extra.
        assertTrue(deliver.getBooleanExtra(DigitalSignatureActivity.PARAM_IS_COD_PACKAGE, false));
        assertEquals("MASS-1001", ((CodPackage) deliver.getSerializableExtra(DigitalSignatureActivity.PARAM_COD_PACKAGE)).getBarcode());

        // items and screens are parallel arrays: entry i of one is the drawer item and entry i of
        // the other the activity it must start, so both need the same length and order.
        int[] items = {R.id.nav_item_checkins, R.id.nav_item_history, R.id.nav_item_needed_approval, R.id.nav_item_returned_packages,
                R.id.nav_item_notifications, R.id.nav_item_settings};
        Class<?>[] screens = {CheckinsActivity.class, PackagesScanningHistoryActivity.class, HandlerNeedApprovalPackagesActivity.class,
                ReturnedPackagesActivity.class, DriverNotificationsActivity.class, PalShipSettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened before each item is picked.
            AppHost.openDrawer(home);
            click(home, items[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        AppHost.openDrawer(home);
        click(home, R.id.nav_item_home);
        assertEquals(View.VISIBLE, visibility(home, R.id.fragment_container_home_page));

        AppHost.openDrawer(home);
        click(home, R.id.nav_item_find_packages);
        // Find packages starts the handler scanner for a result.
        Intent find = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(HandlerScannerActivity.class.getName(), find.getComponent().getClassName());
        // The scan type is passed as a serializable enum, so it is compared by value and not as a
        // string.
        assertEquals(ScanBarcodeType.SORT_PACKAGES, find.getSerializableExtra(HandlerScannerActivity.SCANNING_TYPE_PARAMS));
    }

    @Test
    public void theTilesOpenTheRequestTabsOfTheirMode() throws Exception {
        Activity home = demoHome();

        // The hub-to-customer tile opens two tabs, the first titled "in car".
        click(home, R.id.relative_layout_from_hub_to_customer);
        TabLayout tabs = home.findViewById(R.id.tab_layout_order_categorizes);
        assertEquals(2, tabs.getTabCount());
        assertEquals(app.getString(R.string.in_car_msg), tabs.getTabAt(0).getText().toString());
        // Back returns from the tabs to the dashboard; the online switch being present again shows
        // it.
        home.onBackPressed();
        AppHost.await(() -> true);
        assertNotNull(home.findViewById(R.id.toggle_button_online_status_driver_home_screen));

        // The customer-to-hub tile opens four tabs, from pending at index 0 to delivered at index
        // 3.
        click(home, R.id.relative_layout_from_customer_to_hub);
        TabLayout customerTabs = home.findViewById(R.id.tab_layout_order_categorizes);
        assertEquals(4, customerTabs.getTabCount());
        assertEquals(app.getString(R.string.pending_msg), customerTabs.getTabAt(0).getText().toString());
        assertEquals(app.getString(R.string.delivered_order_msg), customerTabs.getTabAt(3).getText().toString());
        home.onBackPressed();
        AppHost.await(() -> true);

        // The postponed tile opens the in-car tab.
        click(home, R.id.relative_layout_postponed_packages);
        // Only the selected position is checked here, not the tab count or the titles.
        assertEquals(2, ((TabLayout) home.findViewById(R.id.tab_layout_order_categorizes)).getSelectedTabPosition());
    }
}
