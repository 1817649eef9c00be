/*
 * Runs the driver app's customer-pickup screens end to end under Robolectric against a local
 * backend that each test starts on login. Each test logs in, opens the customer request tabs,
 * waits for lists to fill, taps rows, menus and dialogs, and checks either the intents the screens
 * start or the package records left in the backend. logIn sets the shared backend field, which
 * pkg() reads and the @After stops, so every test calls logIn before anything else. Lists fill
 * asynchronously, so helpers find rows by the text they show and wait by polling AppHost.await
 * instead of reading positions at once.
 */
package com.jaltato.client.palship.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.ScannerTest.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.activities.CustomerRequestDetailsActivity;
import com.jaltato.client.palship.activities.PackageNotesActivity;
import com.jaltato.client.palship.activities.PickupAcceptedPackagesActivity;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.models.server.side.models.PackageContent;
import com.jaltato.client.palship.services.PackagesService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.AppHost;
import standin.Backend;

/**
 * Pickups from customers against the backend stand-in. The seed gives the demo
 * driver pending customers 4071/4072, accepted customers 4073/4074 and, in the trucking company
 * "cargo" (id 246), customer 4075 with pending and accepted packages and package 4142's contents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class CustomerPickupsTest {

    /**
     * Compared with a package's statusCode through status(). ACCEPTED below is the status a
     * package moves to once the driver accepts it.
     */
    private static final String PENDING = "ASSIGNED_TO_DRIVER_AND_PENDING_APPROVAL";
    private static final String ACCEPTED = "ACCEPTED_BY_DRIVER_AND_PENDING_PICKUP";

    /**
     * Set afresh by each logIn and stopped after each test, so no backend state carries from one
     * test to the next.
     */
    private Backend backend;

    /** Logs in and answers the driver home the login leads to. */
    private Activity logIn(String business, String email, String password) throws Exception {
        // The backend must be up before the login request is sent, so it is started first.
        backend = AppHost.startBackend();
        return AppHost.logIn(business, email, password).get();
    }

    /** The driver home's customer request tabs (the tile fires DRIVER_TO_CUSTOMER), on the given tab. */
    private static Activity tabs(Activity home, int tab) throws InterruptedException {
        // The tab layout appears inside the same home activity, so the method hands back home
        // rather than a new screen. The await holds until the tabs exist, because getTabAt would
        // otherwise run on a null layout.
        AppHost.tap(home.findViewById(R.id.relative_layout_from_customer_to_hub));
        AppHost.await(() -> home.findViewById(R.id.tab_layout_order_categorizes) != null);
        ((TabLayout) home.findViewById(R.id.tab_layout_order_categorizes)).getTabAt(tab).select();
        // The condition is already true, so this call adds only whatever AppHost.await does before
        // its first check, after the tab is selected.
        AppHost.await(() -> true);
        return home;
    }

    /** The row of a list that shows the text in the view with the id, once it is there. */
    private static View row(ViewGroup list, int id, String text) throws InterruptedException {
        // A one-element array lets the lambda hand out the matching row, since a lambda may only
        // capture effectively final locals.
        View[] found = new View[1];
        AppHost.await(() -> {
            // Only laid-out children are scanned, so a row scrolled off screen is not found. The
            // h4000dp qualifier on the class makes the screen tall enough for these lists to lay
            // out all their rows.
            for (int i = 0; i < list.getChildCount(); i++) {
                // findViewById searches the row and its descendants. Rows without the id, such as
                // group rows when a child id is given, yield null and are skipped, so one method
                // serves both levels of an ExpandableListView.
                TextView view = list.getChildAt(i).findViewById(id);
                if (view != null && view.getText().toString().equals(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * A non-waiting version of row, used inside await conditions to wait until a row disappears
     * after an accept or reject.
     */
    private static boolean shows(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * getPositionForView gives the flat position that performItemClick needs. A click on a group
     * row toggles that group, so calling this on an open group would close it.
     */
    private static void expand(ExpandableListView list, View group) throws InterruptedException {
        int position = list.getPositionForView(group);
        list.performItemClick(group, position, list.getItemIdAtPosition(position));
        AppHost.await(() -> true);
    }

    /** The next screen the activity starts that is not the system's permission request. */
    private static Intent started(Activity from) throws InterruptedException {
        // The one-element array carries the found intent out of the lambda, as in row.
        Intent[] found = new Intent[1];
        AppHost.await(() -> {
            // Each getNextStartedActivity call consumes one recorded start, so permission requests
            // met on the way are dropped, and the next call returns the screen after the one
            // found.
            for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                // This action belongs to the intent Android starts for a runtime permission
                // request. An action such as a phone call can record one ahead of the screen the
                // test expects.
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Types the note into the reject dialog and sends it. */
    private static void rejectWith(String note) {
        // The reject dialog must be the most recently shown dialog, so this is called right after
        // the reject menu item is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.appcompat_edit_txt_note_msg_dialog_reject_order_dialog)).setText(note);
        AppHost.tap(dialog.findViewById(R.id.appcompat_button_submit_note_dialog_reject_order_dialog));
    }

    /** The device knows where it is, and the app may read it. */
    private static void placeTheDevice() {
        // Both location permissions are granted so the app can read the last known location set
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.9);
        here.setLongitude(35.2);
        // The fix is stamped with the current time instead of being left at zero.
        here.setTime(System.currentTimeMillis());
        // Only the GPS provider gets a last known location.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Apps that take SMS (smsto:), web (WhatsApp's https links) and map (geo:) intents, as a phone has. */
    private static void installMessagingAndMapApps() {
        // The package manager gets one activity for each scheme, so implicit intents with these
        // schemes resolve to an installed activity.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Each pair is an intent action and a data scheme. The scheme also names the added
        // component, so "smsto" gives com.example.smsto/com.example.smsto.Main.
        String[][] apps = {{Intent.ACTION_SENDTO, "smsto"}, {Intent.ACTION_VIEW, "https"}, {Intent.ACTION_VIEW, "geo"}};
        for (String[] app : apps) {
            ComponentName component = new ComponentName("com.example." + app[1], "com.example." + app[1] + ".Main");
            packages.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(app[0]);
            // Implicit startActivity intents match only filters that carry CATEGORY_DEFAULT, so
            // without it the filter would never match.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(app[1]);
            packages.addIntentFilterForActivity(component, filter);
        }
    }

    private JsonObject pkg(long id) {
        // Throws IndexOutOfBoundsException when no package has the id, so a wrong id fails the
        // test right here.
        return backend.all("packages", p -> p.get("id").getAsLong() == id).get(0);
    }

    /**
     * getAsString throws when statusCode is absent, so a package record without a status fails the
     * calling assertion.
     */
    private static String status(JsonObject pkg) {
        return pkg.get("statusCode").getAsString();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private PackagesService service() {
        // A new service client for the application reads back through the app's own API what a
        // screen has saved.
        return new ClientJSONServicesGenerator().createService(RuntimeEnvironment.getApplication(), PackagesService.class);
    }

    /**
     * Waits until the adapter count and the laid-out child count both equal rows, so callers may
     * use getChildAt(i) for any i below rows afterwards.
     */
    private static RecyclerView filled(Activity screen, int id, int rows) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** Types the text into the latest input dialog and presses OK. */
    private static void answer(String text) {
        // The cast expects an androidx AlertDialog as the latest dialog. The first EditText found
        // in its window gets the text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        AppHost.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * A depth-first, pre-order search that returns the view itself if it matches, the first
     * matching descendant otherwise, and null when none matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The id must name a TextView inside the row. An absent id gives null and throws here.
     */
    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingRequestsAreGroupedByCustomerAndAcceptedOrRejectedWithANote() throws Exception {
        // Tab 0 holds the pending requests, grouped by customer.
        Activity home = tabs(logIn("demo", "driver@demo.test", "driver123"), 0);
        ExpandableListView list = home.findViewById(R.id.expandable_list_view_layout_pending_customer_reqesuts_fragment);
        // The expected group count comes from the backend: the distinct customers among driver
        // 11's packages that are pending. Two pending packages of one customer and one of another
        // give 2 groups. has() skips packages with no driver.
        long customers = backend.all("packages", p -> p.has("driverId") && p.get("driverId").getAsLong() == 11
                && status(p).equals(PENDING)).stream().map(p -> p.get("customerId").getAsLong()).distinct().count();
        AppHost.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == customers);

        View huda = row(list, R.id.appcompat_txt_view_customer_name_order_card_layout, "Huda Barghouti");
        // The count label is the number, a space, then the packages_msg string.
        assertEquals("2 " + home.getString(R.string.packages_msg), textOf(huda, R.id.appcompat_txt_view_number_of_packages_from_customer_to_hun_fragment));
        // Expanding lays out the customer's package rows, which are then found by receiver name.
        expand(list, huda);
        row(list, R.id.appcompat_txt_view_receiver_name_from_customer_to_hun_fragment_pending_packages_layout, "Amal Zeid");
        row(list, R.id.appcompat_txt_view_receiver_name_from_customer_to_hun_fragment_pending_packages_layout, "Basel Nimer");

        // The whole request of a customer is accepted.
        AppHost.tap(row(list, R.id.appcompat_txt_view_customer_name_order_card_layout, "Majed Shaheen")
                .findViewById(R.id.appcompat_txt_view_order_confirmation_clickable_txt_order_card_layout));
        // Accepting the whole request removes the customer's group. The test waits for that before
        // reading the backend, so the request has gone through first.
        AppHost.await(() -> !shows(list, R.id.appcompat_txt_view_customer_name_order_card_layout, "Majed Shaheen"));
        assertEquals(ACCEPTED, status(pkg(4103)));

        // Another customer's request is rejected with a note.
        View omar = row(list, R.id.appcompat_txt_view_customer_name_order_card_layout, "Omar Khalil");
        // The three-dots icon opens the card's menu, and only then can its reject item be tapped,
        // so the order of these two taps matters.
        AppHost.tap(omar.findViewById(R.id.appcompat_img_view_order_vertical_points_icon_card_order_layout));
        AppHost.tap(omar.findViewById(R.id.appcompat_txt_view_reject_details_text_order_card_layout));
        rejectWith("Closed today");
        AppHost.await(() -> !shows(list, R.id.appcompat_txt_view_customer_name_order_card_layout, "Omar Khalil"));
        // The rejection sets a status and also stores the typed note on the package.
        assertEquals("REJECTED_BY_DRIVER_AND_PENDING_MANGEMENT", status(pkg(101)));
        assertEquals("Closed today", pkg(101).get("rejectNote").getAsString());
    }

    @Test
    public void aRefreshShowsACustomerNewToThePendingListWithTheirPackages() throws Exception {
        Activity home = tabs(logIn("demo", "driver@demo.test", "driver123"), 0);
        ExpandableListView list = home.findViewById(R.id.expandable_list_view_layout_pending_customer_reqesuts_fragment);
        // The list has loaded once before the backend changes, so the new customer can only come
        // from the refresh below.
        row(list, R.id.appcompat_txt_view_customer_name_order_card_layout, "Huda Barghouti");
        // Ruba Qasem's two packages come back to the driver for approval.
        pkg(4111).addProperty("statusCode", PENDING);
        // Both of that customer's packages are set to pending, which is why the refreshed group
        // reads 2 packages.
        pkg(4112).addProperty("statusCode", PENDING);

        // The pull-to-refresh reloads the list in place. The tab is not reopened.
        AppHost.pullToRefresh(home.findViewById(R.id.swipe_refresh_layout_pending_customer_reqesuts_fragment));
        View ruba = row(list, R.id.appcompat_txt_view_customer_name_order_card_layout, "Ruba Qasem");
        assertEquals("2 " + home.getString(R.string.packages_msg), textOf(ruba, R.id.appcompat_txt_view_number_of_packages_from_customer_to_hun_fragment));
        expand(list, ruba);
        row(list, R.id.appcompat_txt_view_receiver_name_from_customer_to_hun_fragment_pending_packages_layout, "Eyad Musa");
        row(list, R.id.appcompat_txt_view_receiver_name_from_customer_to_hun_fragment_pending_packages_layout, "Farah Ali");
    }

    @Test
    public void theRequestTabsTitlesReadOnTheirBarAndTellTheSelectedOne() throws Exception {
        Activity home = tabs(logIn("demo", "driver@demo.test", "driver123"), 2);
        // Tab 2 is selected, so the selected and default title colors are both on screen.
        ColorStateList titles = ((TabLayout) home.findViewById(R.id.tab_layout_order_categorizes)).getTabTextColors();
        int bar = home.getColor(R.color.colorPrimary);
        // Returns the color for the selected state, or 0 if the list defines none.
        int selected = titles.getColorForState(new int[]{android.R.attr.state_selected}, 0);
        // Both title colors need a contrast ratio of at least 3 against the primary bar color.
        // ColorUtils.calculateContrast throws if that bar color is not opaque.
        assertTrue(ColorUtils.calculateContrast(selected, bar) >= 3);
        assertTrue(ColorUtils.calculateContrast(titles.getDefaultColor(), bar) >= 3);
        // The selected title has to differ from the others for the tab to stand out.
        assertNotEquals(selected, titles.getDefaultColor());
    }

    @Test
    public void onePackageIsAcceptedAndRejectingTheLastOneTakesItsCustomerAway() throws Exception {
        Activity home = tabs(logIn("demo", "driver@demo.test", "driver123"), 0);
        ExpandableListView list = home.findViewById(R.id.expandable_list_view_layout_pending_customer_reqesuts_fragment);
        // The expanded customer has two pending packages here.
        expand(list, row(list, R.id.appcompat_txt_view_customer_name_order_card_layout, "Huda Barghouti"));

        AppHost.tap(row(list, R.id.appcompat_txt_view_receiver_name_from_customer_to_hun_fragment_pending_packages_layout, "Amal Zeid")
                .findViewById(R.id.appcompat_txt_view_order_confirmation_clickable_txt_pending_packages_layout));
        // Accepting one package removes only its row. The customer's group stays while another
        // package is still pending.
        AppHost.await(() -> !shows(list, R.id.appcompat_txt_view_receiver_name_from_customer_to_hun_fragment_pending_packages_layout, "Amal Zeid"));
        assertEquals(ACCEPTED, status(pkg(4101)));

        View basel = row(list, R.id.appcompat_txt_view_receiver_name_from_customer_to_hun_fragment_pending_packages_layout, "Basel Nimer");
        AppHost.tap(basel.findViewById(R.id.appcompat_img_view_order_vertical_points_icon_pending_packages_layout));
        AppHost.tap(basel.findViewById(R.id.appcompat_txt_view_reject_details_text_pending_packages_layout));
        rejectWith("Broken");
        // Rejecting the last pending package leaves the customer with none, so the whole group
        // goes away. The test waits for the customer's name to vanish, not the package row.
        AppHost.await(() -> !shows(list, R.id.appcompat_txt_view_customer_name_order_card_layout, "Huda Barghouti"));
        assertEquals("Broken", pkg(4102).get("rejectNote").getAsString());
    }

    @Test
    public void truckingCompaniesConfirmOrRejectPendingPackagesInAFlatList() throws Exception {
        Activity home = tabs(logIn("cargo", "truck@cargo.test", "truck123"), 0);
        // A trucking company login hides the grouped swipe list and shows a flat RecyclerView
        // instead.
        assertEquals(View.GONE, home.findViewById(R.id.swipe_refresh_layout_pending_customer_reqesuts_fragment).getVisibility());
        // This company has exactly one pending package.
        RecyclerView list = filled(home, R.id.rv_pending_packages, 1);
        View card = row(list, R.id.text_view_sender_name, "Laith Hourani");
        assertEquals("Ramallah - Al-Bireh - Industrial Zone 1", textOf(card, R.id.text_view_origin_address));

        AppHost.tap(card.findViewById(R.id.text_button_confirm));
        // The confirmed card leaves the list before the backend status is checked.
        AppHost.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(ACCEPTED, status(pkg(4141)));
    }

    @Test
    public void anEmptyPendingListShowsItsMessage() throws Exception {
        Activity home = tabs(logIn("demo", "adam@demo.test", "driver456"), 0);
        // This driver has no pending requests, so only the empty-list message is checked.
        AppHost.await(() -> home.findViewById(R.id.appcompat_txt_view_empty_msg_customer_fragment).getVisibility() == View.VISIBLE);
    }

    @Test
    public void acceptedCustomersByVillageWithTheirCallSmsWhatsAppMapDetailsAndPickupPage() throws Exception {
        // Must run before the icons are tapped so their implicit intents resolve.
        installMessagingAndMapApps();
        // Tab 1 lists accepted requests grouped by village, with customers under each village.
        Activity home = tabs(logIn("demo", "driver@demo.test", "driver123"), 1);
        ExpandableListView list = home.findViewById(R.id.expandable_list_view_layout_pending_customer_accepted_reqesuts_fragment);
        expand(list, row(list, R.id.appcompat_txt_view_village_name_village_view_holder, "Al-Bireh"));
        View ruba = row(list, R.id.appcompat_txt_view_customer_name_order_card_layout, "Ruba Qasem");
        assertEquals("2 " + home.getString(R.string.packages_msg), textOf(ruba, R.id.appcompat_txt_view_number_of_packages_from_customer_to_hun_fragment));

        // started() skips any permission request the call may start before the dial intent.
        AppHost.tap(ruba.findViewById(R.id.appcompat_img_view_phone_icon_sender_order_card));
        assertEquals("tel:0598004073", started(home).getDataString());
        AppHost.tap(ruba.findViewById(R.id.appcompat_img_view_sms_icon_sender_order_card));
        Intent sms = started(home);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The expected SMS URI keeps a space after the scheme, as the app builds it.
        assertEquals("smsto: 0598004073", sms.getDataString());
        // The body is the sms_message_without_sender string filled with the customer name and the
        // business name used at login.
        assertEquals(home.getString(R.string.sms_message_without_sender, "Ruba Qasem", "demo"), sms.getStringExtra("sms_body"));
        AppHost.tap(ruba.findViewById(R.id.appcompat_img_view_whatsapp_icon_sender_order_card));
        // The two messaging links differ only by the prefix that replaces the number's leading 0:
        // 0598004073 becomes 970598004073 here and 972598004073 below.
        assertEquals("https://api.whatsapp.com/send?phone=970598004073&text=", started(home).getDataString());
        AppHost.tap(ruba.findViewById(R.id.appcompat_img_view_whatsapp_israel_icon_sender_order_card));
        assertEquals("https://api.whatsapp.com/send?phone=972598004073&text=", started(home).getDataString());
        AppHost.tap(ruba.findViewById(R.id.appcompat_img_view_location_icon_sender_order_card));
        // Only the start of the geo URI is checked, down to three decimals of latitude and
        // longitude.
        assertTrue(started(home).getDataString().startsWith("geo:31.907,35.214"));

        // The details and the pickup page both get the customer.
        AppHost.tap(ruba.findViewById(R.id.appcompat_img_view_order_vertical_points_icon_card_order_layout));
        // On the accepted tab this menu item starts the details screen rather than a reject
        // dialog.
        AppHost.tap(ruba.findViewById(R.id.appcompat_txt_view_reject_details_text_order_card_layout));
        Intent details = started(home);
        assertEquals(CustomerRequestDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Robolectric only records started activities, so the test launches the recorded intent
        // itself to get the details screen.
        Activity detailsScreen = AppHost.launch(details).get();
        RecyclerView cards = filled(detailsScreen, R.id.recycler_view_order_packages_order_details_activity, 2);
        // A ticked card that scrolls away is bound to another package, unticked, and ticked again when its package comes back.
        AppHost.tap(cards.getChildAt(0).findViewById(R.id.checkbox_select_to_print_order_request_details_card));
        // Rebinding the same holder to position 1 stands for recycling without scrolling. The tick
        // must follow the package, so it is cleared for position 1 and comes back for position 0.
        RecyclerView.ViewHolder recycled = cards.getChildViewHolder(cards.getChildAt(0));
        cards.getAdapter().bindViewHolder(recycled, 1);
        assertFalse(((CompoundButton) recycled.itemView.findViewById(R.id.checkbox_select_to_print_order_request_details_card)).isChecked());
        cards.getAdapter().bindViewHolder(recycled, 0);
        assertTrue(((CompoundButton) recycled.itemView.findViewById(R.id.checkbox_select_to_print_order_request_details_card)).isChecked());
        AppHost.tap(ruba.findViewById(R.id.appcompat_img_view_order_vertical_points_icon_card_order_layout));
        // The menu is opened again because the earlier item tap leaves it closed.
        AppHost.tap(ruba.findViewById(R.id.appcompat_txt_view_pickup_accepted_packages_card_layout));
        Intent pickupPage = started(home);
        assertEquals(PickupAcceptedPackagesActivity.class.getName(), pickupPage.getComponent().getClassName());
        Activity page = AppHost.launch(pickupPage).get();

        // 4111 and 4112 are accepted; 4121 is another driver's and 4131 already in the car.
        RecyclerView packages = filled(page, R.id.recycler_view_order_packages_order_details_activity, 2);
        assertEquals(page.getString(R.string.number_of_packages_msg, 2), textOf(page.getWindow().getDecorView(), R.id.appcompat_txt_view_request_details_number_of_packages_order_details_activity));
        assertEquals("PKG-4111", textOf(packages.getChildAt(0), R.id.appcompat_txt_view_barcode_value_order_request_details_card));

        AppHost.tap(packages.getChildAt(1).findViewById(R.id.appcompat_button_add_note));
        // No permission request is expected here, so the next recorded start is read directly. A
        // missing package id extra gives the default 0 and fails.
        Intent notes = shadowOf(page).getNextStartedActivity();
        assertEquals(PackageNotesActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(4112L, notes.getLongExtra("PackageNotesActivity.package_id", 0));

        // The company lets drivers pick accepted packages up by the button; the list reloads without it.
        AppHost.tap(packages.getChildAt(0).findViewById(R.id.appcompat_button_pickup_package));
        // The list reloads without the picked-up package. Both adapter count and laid-out children
        // drop to 1.
        AppHost.await(() -> packages.getAdapter().getItemCount() == 1 && packages.getChildCount() == 1);
        assertEquals("PKG-4112", textOf(packages.getChildAt(0), R.id.appcompat_txt_view_barcode_value_order_request_details_card));
        // The header count is refreshed along with the list.
        assertEquals(page.getString(R.string.number_of_packages_msg, 1), textOf(page.getWindow().getDecorView(), R.id.appcompat_txt_view_request_details_number_of_packages_order_details_activity));
    }

    @Test
    public void aCustomersPackagesAreScannedIntoTheCarAgainstTheirCount() throws Exception {
        Activity home = tabs(logIn("demo", "driver@demo.test", "driver123"), 1);
        ExpandableListView list = home.findViewById(R.id.expandable_list_view_layout_pending_customer_accepted_reqesuts_fragment);
        expand(list, row(list, R.id.appcompat_txt_view_village_name_village_view_holder, "Al-Bireh"));
        AppHost.tap(row(list, R.id.appcompat_txt_view_customer_name_order_card_layout, "Ruba Qasem")
                .findViewById(R.id.appcompat_img_view_scanner_order_card_layout));
        // The scanner is started for a result. This entry point and the pending tab's use
        // different request codes, 178 and 177.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(178, scan.requestCode);
        Activity scanner = AppHost.launch(scan.intent).get();
        TextView counter = scanner.findViewById(R.id.appcompat_txt_view_number_of_scanned_packages);
        // The counter reads scanned out of total and starts at 0 of the customer's 2 packages.
        AppHost.await(() -> counter.getText().toString().equals(scanner.getString(R.string.packages_number_of_scanned_items_msg, 0, 2)));

        // type(), from the scanner's tests, feeds a barcode to the scanner screen.
        type(scanner, "PKG-4111");
        // One scan moves the counter to 1 of 2 and puts the package in the car on the backend.
        AppHost.await(() -> counter.getText().toString().equals(scanner.getString(R.string.packages_number_of_scanned_items_msg, 1, 2)));
        assertEquals("SCANNED_BY_DRIVER_AND_IN_CAR", status(pkg(4111)));
    }

    @Test
    public void packagesAreScannedIntoTheCarFromThePendingTab() throws Exception {
        Activity home = tabs(logIn("demo", "driver@demo.test", "driver123"), 0);
        // Scanning from the pending tab is not tied to one customer. The test only checks that the
        // scanned package ends up in the car.
        AppHost.tap(home.findViewById(R.id.appcompat_txt_view_scan_packages_pending_categories_packages_fragment));
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(177, scan.requestCode);
        Activity scanner = AppHost.launch(scan.intent).get();
        type(scanner, "PKG-4112");
        AppHost.await(() -> status(pkg(4112)).equals("SCANNED_BY_DRIVER_AND_IN_CAR"));
    }

    @Test
    public void truckingCompaniesPickUpAcceptedPackagesFromAFlatList() throws Exception {
        Activity home = tabs(logIn("cargo", "truck@cargo.test", "truck123"), 1);
        RecyclerView list = filled(home, R.id.rv_accepted_packages, 2);
        // The note text begins with a space, and row matches the shown text exactly, so the space
        // is part of the key.
        AppHost.tap(row(list, R.id.text_view_notes, " Crane needed").findViewById(R.id.text_button_pickup));
        // The picked-up package leaves the accepted list.
        AppHost.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("SCANNED_BY_DRIVER_AND_IN_CAR", status(pkg(4142)));
    }

    @Test
    public void aPickupTheServerRefusesShowsItsReason() throws Exception {
        Activity home = tabs(logIn("cargo", "truck@cargo.test", "truck123"), 1);
        RecyclerView list = filled(home, R.id.rv_accepted_packages, 2);
        View fragile = row(list, R.id.text_view_notes, " Fragile");
        // Changing this backend record between taps makes the server refuse the pickup for three
        // different reasons.
        JsonObject tiles = pkg(4143);

        // A package already in the car is refused with the first message.
        tiles.addProperty("statusCode", "SCANNED_BY_DRIVER_AND_IN_CAR");
        AppHost.tap(fragile.findViewById(R.id.text_button_pickup));
        AppHost.await(() -> "the package is already picked up".equals(ShadowToast.getTextOfLatestToast()));
        // Back to accepted, but now assigned to another driver id, for the second refusal.
        tiles.addProperty("statusCode", ACCEPTED);
        tiles.addProperty("driverId", 4012);
        AppHost.tap(fragile.findViewById(R.id.text_button_pickup));
        AppHost.await(() -> "the package is not assigned to this driver".equals(ShadowToast.getTextOfLatestToast()));
        // The changed barcode matches no package, which gives the third refusal.
        tiles.addProperty("barcode", "PKG-GONE");
        AppHost.tap(fragile.findViewById(R.id.text_button_pickup));
        AppHost.await(() -> "no package found".equals(ShadowToast.getTextOfLatestToast()));
        // Refusals leave both cards in place.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aTruckingDriverChecksInAtAPackageAndOpensItsAirWaybill() throws Exception {
        // Runs before login, so the location and its permissions are already set when the check-in
        // reads them.
        placeTheDevice();
        Activity home = tabs(logIn("cargo", "truck@cargo.test", "truck123"), 1);
        RecyclerView list = filled(home, R.id.rv_accepted_packages, 2);
        View crane = row(list, R.id.text_view_notes, " Crane needed");

        AppHost.tap(crane.findViewById(R.id.appcompat_img_view_pickup_pending_status_sub_action_card_order_layout));
        AppHost.tap(crane.findViewById(R.id.appcompat_txt_view_check_in));
        // The check-in waits on a confirmation dialog, and its positive button sends it.
        AppHost.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        AppHost.await(() -> home.getString(R.string.success_check_in).equals(ShadowToast.getTextOfLatestToast()));
        // The check-in is stored as a separate record for the package, of type PICKUP.
        assertEquals("PICKUP", backend.all("packageCheckIns", c -> c.get("packageId").getAsLong() == 4142).get(0).get("type").getAsString());

        AppHost.tap(crane.findViewById(R.id.appcompat_img_view_pickup_pending_status_sub_action_card_order_layout));
        AppHost.tap(crane.findViewById(R.id.appcompat_txt_view_print_awb));
        Intent view = started(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The air waybill opens as an ACTION_VIEW of a URL, which the test fetches itself.
        try (InputStream pdf = new URL(view.getDataString()).openStream()) {
            // ISO-8859-1 maps each byte to one char, so binary PDF content cannot break the text
            // checks.
            String document = new String(pdf.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(document.startsWith("%PDF-"));
            assertTrue(document.contains("Air waybill PKG-4142"));
        }
    }

    @Test
    public void aPackagesContentsAreEditedGivenAnImageAndAddedFromASupplier() throws Exception {
        Activity home = tabs(logIn("cargo", "truck@cargo.test", "truck123"), 1);
        RecyclerView accepted = filled(home, R.id.rv_accepted_packages, 2);
        View tiles = row(accepted, R.id.text_view_notes, " Fragile");
        AppHost.tap(tiles.findViewById(R.id.appcompat_img_view_pickup_pending_status_sub_action_card_order_layout));
        AppHost.tap(tiles.findViewById(R.id.appcompat_txt_view_show_items));
        // The package with the "Fragile" note has no contents, so a toast shows and no screen
        // starts.
        AppHost.await(() -> home.getString(R.string.error_no_package_content).equals(ShadowToast.getTextOfLatestToast()));
        View crane = row(accepted, R.id.text_view_notes, " Crane needed");
        AppHost.tap(crane.findViewById(R.id.appcompat_img_view_pickup_pending_status_sub_action_card_order_layout));
        AppHost.tap(crane.findViewById(R.id.appcompat_txt_view_show_items));
        // The other package's contents open in their own screen, launched from the recorded
        // intent.
        Activity screen = AppHost.launch(started(home)).get();
        RecyclerView list = filled(screen, R.id.rv_package_content, 2);
        assertEquals("Cement bags", textOf(list.getChildAt(0), R.id.text_view_package_content));

        AppHost.tap(list.getChildAt(0).findViewById(R.id.button_edit_invoice_number));
        answer("INV-9001");
        // Waits for the first item to be rebound with the new invoice number while both items stay
        // in place.
        AppHost.await(() -> list.getChildCount() == 2 && textOf(list.getChildAt(0), R.id.text_view_invoice_number).equals("INV-9001"));

        // The reset makes sure the next success toast comes from this edit and not an earlier one.
        ShadowToast.reset();
        AppHost.tap(list.getChildAt(0).findViewById(R.id.button_edit_package_content));
        answer("38 bags of cement");
        AppHost.await(() -> screen.getString(R.string.operation_completed_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // execute() runs the call on the test thread, so the saved contents are read straight from
        // the server.
        List<PackageContent> contents = service().getPackageContentItemsById(4142L).execute().body();
        // Both edits land on the same first content item.
        assertEquals("38 bags of cement", contents.get(0).getPackageContentInfo().getDescription());
        assertEquals("INV-9001", contents.get(0).getPackageContentInfo().getInvoiceNumber());

        ShadowToast.reset();
        // Choosing the gallery option first makes add attachment start an ACTION_PICK intent.
        AppHost.tap(list.getChildAt(1).findViewById(R.id.radio_button_gallery));
        AppHost.tap(list.getChildAt(1).findViewById(R.id.text_button_add_attachment));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A temporary file stands in for the picked image. receiveResult then delivers its file
        // URI to the screen as the pick's result.
        File image = File.createTempFile("rods", ".jpeg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        AppHost.await(() -> screen.getString(R.string.operation_completed_successfully).equals(ShadowToast.getTextOfLatestToast()));

        // Company 246 may add a content item from a supplier.
        AppHost.tap(list.getChildAt(1).findViewById(R.id.button_add_content_from_supplier));
        answer("North Steel Co.");
        // Adding from a supplier appends a third item. Its supplier is read back at index 2.
        AppHost.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("North Steel Co.", service().getPackageContentItemsById(4142L).execute().body().get(2).getPackageContentInfo().getSupplier());
    }
}
