/*
 * Robolectric tests that drive the notifications list end to end against a backend that is started
 * fresh before each test and stopped after it. Each test logs in through the login screen and
 * opens the list from the home's bell or drawer. It then acts on rows and checks both the views
 * and the backend's stored records. The helpers chain together: home logs in, notifications taps
 * an entry and waits for the list's adapter, and open clicks a row and returns the screen that row
 * started. Push tests hand the messaging service an intent built from data pairs and read back
 * what the shadow notification manager holds.
 */
package com.jaltato.client.palship.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.activities.handler.activities.HandlerHomeActivity;
import com.jaltato.client.palship.fcm.NotificationMessage;
import com.jaltato.client.palship.fcm.PalShipFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.AppHost;
import standin.Backend;

/**
 * Every test runs with AppHost.JobScheduler registered as a Robolectric shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.JobScheduler.class)
public class NotificationsTest {

    /**
     * The driver account used by most tests; its stored records are read back under user id 11.
     */
    private static final String DRIVER = "driver@demo.test";

    private Backend backend;
    /**
     * Taken per test instance and used to build intents and resolve colors.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private ActivityController<Activity> home(String email, String password) throws Exception {
        ActivityController<Activity> login = AppHost.launch(new Intent(app, LoginScreenActivity.class));
        // screens that earlier screens started and the test did not follow are left behind
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Draining the started-activity queue first means the next call returns the screen this
        // login starts, not an earlier one.
        AppHost.typeLogin(login.get(), "demo", email, password);
        return AppHost.next(login);
    }

    /** The notifications opened from the home's bell or from the drawer's item. */
    private ActivityController<Activity> notifications(ActivityController<Activity> home, int entry) throws Exception {
        // The drawer item only exists on screen once the drawer is open, so it must be opened
        // before the tap.
        if (entry == R.id.nav_item_notifications) {
            AppHost.openDrawer(home.get());
        }
        AppHost.tap(home.get().findViewById(entry));
        ActivityController<Activity> notifications = AppHost.next(home);
        // getAdapter returns null until the list is filled, so waiting for non-null means the
        // first load has landed.
        AppHost.await(() -> rows(notifications) != null);
        return notifications;
    }

    private ActivityController<Activity> notifications(ActivityController<Activity> home) throws Exception {
        return notifications(home, R.id.appcompat_img_view_notification_home_page_activity);
    }

    private ActivityController<Activity> driverNotifications() throws Exception {
        return notifications(home(DRIVER, "driver123"));
    }

    /** Back on the screen below once the one on top has closed. */
    private static void backTo(ActivityController<Activity> below, ActivityController<Activity> closed) throws Exception {
        assertTrue(closed.get().isFinishing());
        closed.pause().stop();
        below.restart().resume();
        AppHost.await(() -> true);
    }

    private static ListView list(ActivityController<Activity> screen) {
        return screen.get().findViewById(R.id.swipe_list_view_notifications_activity);
    }

    private static ListAdapter rows(ActivityController<Activity> screen) {
        return list(screen).getAdapter();
    }

    /**
     * Casts the adapter item, so it assumes every item is a NotificationMessage.
     */
    private static NotificationMessage row(ActivityController<Activity> screen, int position) {
        return (NotificationMessage) rows(screen).getItem(position);
    }

    private List<JsonObject> notificationsOf(long userId) {
        // Filters the backend's stored notification records by user; a record without userId would
        // make getAsLong fail on null.
        return backend.all("notifications", n -> n.get("userId").getAsLong() == userId);
    }

    private ActivityController<Activity> open(ActivityController<Activity> notifications, int position) throws Exception {
        ListView list = list(notifications);
        // getChildAt counts visible children, so the position matches the child index only while
        // the list is scrolled to its top.
        list.performItemClick(list.getChildAt(position), position, position);
        return AppHost.next(notifications);
    }

    @Test
    public void theListShowsTheUsersNotificationsNewestFirstWithTheUnreadMarked() throws Exception {
        ActivityController<Activity> notifications = notifications(home(DRIVER, "driver123"), R.id.nav_item_notifications);

        // The count must equal every stored notification of the driver; rows 0 and 1 must be ids
        // 3002 then 3001, the newer one first.
        assertEquals(notificationsOf(11).size(), rows(notifications).getCount());
        assertEquals(3002L, (long) row(notifications, 0).getId());
        assertEquals(3001L, (long) row(notifications, 1).getId());
        View unread = rows(notifications).getView(0, null, list(notifications));
        // An unread row is told apart by its solid background color, compared as an exact ARGB
        // int.
        assertEquals(app.getColor(R.color.subBundleScannedItem), ((ColorDrawable) unread.getBackground()).getColor());
        assertEquals("COD changed", ((TextView) unread.findViewById(R.id.appcompat_txt_view_notification_title)).getText().toString());
        View markAllRead = notifications.get().findViewById(R.id.appcompat_btn_mark_all_notification_as_read_notifications_activity);
        AppHost.await(() -> markAllRead.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFullPageOfFiftyLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        // Fifty extra notifications for the driver, each with a second-language title beside the
        // English one.
        for (int i = 0; i < 50; i++) {
            backend.notifyUser(11, "ASSIGN_CUSTOMER", null, "Request " + i, "طلب " + i, "body", "body");
        }
        // The total is taken before the screen opens, so it includes the seeded records and the
        // fifty new ones.
        int total = notificationsOf(11).size();
        ActivityController<Activity> notifications = driverNotifications();
        // After the first load 51 rows show; selecting position 50, the last of them, must fetch
        // more until the count reaches the stored total.
        assertEquals(51, rows(notifications).getCount());

        list(notifications).setSelection(50);

        AppHost.await(() -> rows(notifications).getCount() == total);
    }

    @Test
    public void aSwipedRowIsDeletedOnceConfirmed() throws Exception {
        ActivityController<Activity> notifications = driverNotifications();
        int before = rows(notifications).getCount();
        long deleted = row(notifications, 1).getId();
        ListView list = list(notifications);

        View row = list.getChildAt(1);
        // A right-to-left drag from 80% to 20% of the list's width, at the vertical center of row
        // 1, brings up the row's popup menu.
        AppHost.swipe(list, list.getWidth() * 0.8f, row.getTop() + row.getHeight() / 2f, list.getWidth() * 0.2f, row.getTop() + row.getHeight() / 2f);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The menu's first child is tapped, and the confirm dialog's positive button then
        // completes the delete.
        AppHost.tap(menu.getChildAt(0));
        AppHost.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        AppHost.await(() -> rows(notifications).getCount() == before - 1);
        // The delete must reach the backend, not only the adapter.
        assertTrue(notificationsOf(11).stream().noneMatch(n -> n.get("id").getAsLong() == deleted));
    }

    @Test
    public void markAllReadReadsEveryNotificationAndHidesTheButton() throws Exception {
        ActivityController<Activity> notifications = driverNotifications();
        View markAllRead = notifications.get().findViewById(R.id.appcompat_btn_mark_all_notification_as_read_notifications_activity);
        // The button is only shown after the list finds unread rows, so the test waits for it
        // before tapping.
        AppHost.await(() -> markAllRead.getVisibility() == View.VISIBLE);

        AppHost.tap(markAllRead);

        AppHost.await(() -> markAllRead.getVisibility() == View.GONE);
        // Every stored record for the driver must be read, and the first row must be refreshed to
        // read as well.
        assertTrue(notificationsOf(11).stream().allMatch(n -> n.get("isRead").getAsBoolean()));
        AppHost.await(() -> row(notifications, 0).isRead());
    }

    @Test
    public void eachNotificationOpensTheScreenOfItsType() throws Exception {
        ActivityController<Activity> notifications = driverNotifications();
        ActivityController<Activity> details = open(notifications, 0);
        assertTrue(details.get() instanceof NotificationPackageDetailsActivity);
        // Back from the details closes it; backTo then resumes the list so the next row can be
        // clicked.
        details.get().onBackPressed();
        backTo(notifications, details);

        // A customer request opens the home on the request tabs.
        ActivityController<Activity> requests = open(notifications, 1);
        assertTrue(requests.get() instanceof HomePageActivity);
        assertEquals(4, ((TabLayout) requests.get().findViewById(R.id.tab_layout_order_categorizes)).getTabCount());

        // A package's barcode closes the list, and the home below searches it in the in-car tab.
        notifications = notifications(requests);
        // Clicked directly rather than through open, because this row closes the list instead of
        // starting a new screen.
        list(notifications).performItemClick(list(notifications).getChildAt(2), 2, 2);
        backTo(requests, notifications);
        assertEquals(2, ((TabLayout) requests.get().findViewById(R.id.tab_layout_order_categorizes)).getSelectedTabPosition());
        assertEquals("PKG-0104", ((TextView) requests.get().findViewById(R.id.appcompat_edit_txt_search_packages_in_car_fragment)).getText().toString());

        // A store pickup opens the home, which starts the store pickups.
        open(notifications(requests), 3);
        // Only the started intent is checked; the pickups screen itself is never launched here.
        assertEquals(PickupsFromStoresActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A second login in the same test; the queue draining in home keeps earlier unfollowed
        // starts out of the way.
        ActivityController<Activity> handlerHome = home("handler@demo.test", "handler123");
        // The handler home has its own bell id, so the list is opened inline rather than through
        // notifications.
        AppHost.tap(handlerHome.get().findViewById(R.id.appcompat_img_view_notification_handler_home_page_activity));
        ActivityController<Activity> handlerNotifications = AppHost.next(handlerHome);
        AppHost.await(() -> rows(handlerNotifications) != null);
        ActivityController<Activity> unload = open(handlerNotifications, 0);
        assertTrue(unload.get() instanceof HandlerHomeActivity);
        AppHost.await(() -> unload.get().findViewById(R.id.tab_layout_handler_categorized_packages) != null);
    }

    @Test
    public void aConfirmedCodChangeIsApprovedAndTheScreenCloses() throws Exception {
        // Row 0 is the COD-change notification, id 3002, whose details show package 103's
        // requested COD.
        ActivityController<Activity> details = open(driverNotifications(), 0);
        TextView newCod = details.get().findViewById(R.id.appcompat_txt_view_package_new_cod_notification_package_details_activity);
        View confirm = details.get().findViewById(R.id.appcompat_btn_confirm_cod_changed_notification_package_details_activity);
        // The confirm button appears only once the details have loaded.
        AppHost.await(() -> confirm.getVisibility() == View.VISIBLE);
        assertEquals("New COD: 300.0", newCod.getText().toString());

        AppHost.tap(confirm);

        AppHost.await(() -> details.get().isFinishing());
        assertEquals("APPROVED", backend.all("codChangeRequests", r -> r.get("id").getAsLong() == 3101).get(0).get("status").getAsString());
        // A delta of 0 requires the new COD to be stored exactly as 300.0.
        assertEquals(300.0, backend.all("packages", p -> p.get("id").getAsLong() == 103).get(0).get("cod").getAsDouble(), 0);
        // Awaited rather than asserted, as the read flag may be stored after the screen has
        // already finished.
        AppHost.await(() -> notificationsOf(11).stream().anyMatch(n -> n.get("id").getAsLong() == 3002 && n.get("isRead").getAsBoolean()));
    }

    /** What the messaging service hands the app for a push: the data entries as extras. */
    public static void push(String... data) throws InterruptedException {
        Intent message = new Intent();
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        // startCommand with flags 0 and start id 1 hands the intent to the service as one incoming
        // message.
        Robolectric.buildService(PalShipFirebaseMessagingService.class, message).create().startCommand(0, 1);
        AppHost.await(() -> true);
    }

    private static List<Notification> tray() {
        // Every notification the app has posted through the system notification manager, as
        // recorded by its Robolectric shadow.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What a tap on the tray's deep link of the given title opens. */
    public static Intent tapInTray(String title) {
        // Picks the first tray entry on the deep-link channel with that title; get throws if there
        // is none.
        Notification deepLink = tray().stream().filter(n -> n.getChannelId().equals("my_channel_id_01")
                && title.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        // The PendingIntent's shadow keeps the intent it wraps, so no tap is needed to learn what
        // it opens.
        return shadowOf(deepLink.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushOfEachTypeShowsInTheTrayAndOpensTheScreenOfItsType() throws Exception {
        // Each row pairs a push type with the class of the screen its deep link must start.
        String[][] types = {{"ASSIGN_CUSTOMER", HomePageActivity.class.getName()}, {"CANCEL_CUSTOMER", HomePageActivity.class.getName()},
                {"CHANGE_COD", NotificationPackageDetailsActivity.class.getName()}, {"CHECKIN_DRIVER", HandlerHomeActivity.class.getName()},
                {"FAILED_DELIVERY", HomePageActivity.class.getName()}, {"ASSIGN_PICKUP", PickupsFromStoresActivity.class.getName()}};
        home(DRIVER, "driver123");
        for (String[] type : types) {
            int before = tray().size();
            // Every push carries notification id 3999 and package 103, so each type finds the same
            // data to open.
            push("type", type[0], "title", "A " + type[0], "body", "body", "id", "3999", "packageId", "103", "packageBarcode", "PKG-0103");

            // A typed push leaves two entries in the tray: the deep link and the plain one.
            assertEquals(before + 2, tray().size());
            Intent opens = tapInTray("A " + type[0]);
            assertEquals(type[1], opens.getComponent().getClassName());
            // The deep link carries the parsed message under info_update_filter, and its type must
            // match the pushed one.
            assertEquals(type[0], ((NotificationMessage) opens.getSerializableExtra("info_update_filter")).getAppNotificationType().name());
            ActivityController<Activity> opened = AppHost.launch(opens);
            assertEquals(type[1], opened.get().getClass().getName());
            // the homes go on to the view of the type: the pick-up requests, the unload view, the failed package
            if (type[0].endsWith("_CUSTOMER")) {
                assertEquals(4, ((TabLayout) opened.get().findViewById(R.id.tab_layout_order_categorizes)).getTabCount());
            } else if (type[0].equals("CHECKIN_DRIVER")) {
                AppHost.await(() -> opened.get().findViewById(R.id.tab_layout_handler_categorized_packages) != null);
            } else if (type[0].equals("FAILED_DELIVERY")) {
                // A failed delivery makes the home go on to start the package details at once.
                assertTrue(AppHost.next(opened).get() instanceof PackageDetailsActivity);
            }
        }
        int before = tray().size();
        push("type", "CANCEL_PACKAGE", "title", "cancelled", "body", "body");
        // A cancelled-package push adds a single entry.
        assertEquals(before + 1, tray().size());
        // The plain entry each push also leaves opens the app.
        Notification plain = tray().stream().filter(n -> "cancelled".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anOpenListTakesThePushAndReloadsInsteadOfTheTray() throws Exception {
        ActivityController<Activity> notifications = driverNotifications();
        int before = rows(notifications).getCount();
        // The record is stored before the push, so the reload that the push causes finds one more
        // row.
        backend.notifyUser(11, "ASSIGN_CUSTOMER", null, "New request", "طلب جديد", "body", "body");

        push("type", "ASSIGN_CUSTOMER", "title", "New request", "body", "body");

        AppHost.await(() -> rows(notifications).getCount() == before + 1);
        // Only one entry reaches the tray, not the two a typed push leaves when the list is
        // closed.
        assertEquals(1, tray().size());
    }

    @Test
    public void aNewTokenIsSentToTheServerWithTheAppsLanguage() throws Exception {
        home(DRIVER, "driver123");

        // The token callback is called directly on a created service, with no real messaging
        // involved.
        Robolectric.buildService(PalShipFirebaseMessagingService.class).create().get().onNewToken("token-2");

        // Exactly one device record for user 11 must hold the new token, and the language stored
        // with it must be ENGLISH.
        AppHost.await(() -> backend.all("devices", d -> d.get("userId").getAsLong() == 11 && d.has("notificationToken")
                && d.get("notificationToken").getAsString().equals("token-2")).size() == 1);
        assertEquals("ENGLISH", backend.all("devices", d -> d.has("notificationToken")
                && d.get("notificationToken").getAsString().equals("token-2")).get(0).get("language").getAsString());
    }
}
