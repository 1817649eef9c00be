/*
 * Robolectric tests that reach the app's list screens from a logged-in home and check them against
 * a backend that AppHost starts fresh for each test. Each screen is reached by logging in, tapping
 * a tile or drawer item, and following the started activity with AppHost.next, or, for package
 * details, by tapping a failed-delivery push in the tray. Because lists load asynchronously, the
 * helpers row and awaitCount wait until the expected rows exist before reading them. Several tests
 * change backend records between loading a list and acting on it, to check how the app shows the
 * server's refusal.
 */
package com.jaltato.client.palship.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import com.jaltato.client.palship.adapters.CustomersWithReturnedPackagesExpandableListViewAdapter;

import com.jaltato.client.palship.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;
import standin.Backend;

/** The driver's lists against the backend stand-in, from the driver home. */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough to show a customer's card with its packages; the scheduler runs a push's job
@Config(qualifiers = "h2000dp", shadows = AppHost.JobScheduler.class)
public class DriverListsTest {

    /**
     * Recreated for every test; tests both read it and change its records in place.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Logs in through the login screen and answers the home it leads to. */
    private ActivityController<Activity> home(String business, String email, String password) throws Exception {
        // Returns the controller rather than the activity, so the caller can follow the next
        // started screen with AppHost.next.
        return AppHost.logIn(business, email, password);
    }

    private ActivityController<Activity> driverHome() throws Exception {
        return home("demo", "driver@demo.test", "driver123");
    }

    /** Opens a screen from the driver home's drawer. */
    private ActivityController<Activity> fromDrawer(int item) throws Exception {
        // Always logs in as the demo driver before opening the drawer item.
        ActivityController<Activity> home = driverHome();
        AppHost.openDrawer(home.get());
        AppHost.tap(home.get().findViewById(item));
        return AppHost.next(home);
    }

    /**
     * Answers the text of the network-error dialog's message, or null when there is no dialog, it
     * is not showing, or it has no such message view.
     */
    private static String errorShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.appcompat_txt_view_check_internet_message_error_message_dialog);
        return message == null ? null : message.getText().toString();
    }

    private static void awaitCount(RecyclerView list, int count) throws InterruptedException {
        // The adapter is null until the list's first load sets it, so it is checked before
        // counting.
        AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    @Test
    public void historyListsTheDriversScansNewestFirstAndLoadsTheNextPageAtTheEnd() throws Exception {
        ActivityController<Activity> history = fromDrawer(R.id.nav_item_history);
        RecyclerView list = history.get().findViewById(R.id.recycler_view_scans_history_activity);

        awaitCount(list, 21); // a full page of 20 and the loader row
        // The first row is the newest scan.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("PKG-0103", ((TextView) first.itemView.findViewById(R.id.appcompat_txt_view_barcode_value_history_package_item)).getText().toString());
        assertEquals("Action: Picked up into the car", ((TextView) first.itemView.findViewById(R.id.appcompat_txt_view_scanned_name_history_package_item)).getText().toString());

        // Scrolling to the loader row at position 20 makes the screen request the next page.
        list.scrollToPosition(20);
        // page 2 holds the oldest scan in the loader's place, and no loader follows a short page
        AppHost.await(() -> list.getAdapter().getItemViewType(20) != -18 && list.findViewHolderForAdapterPosition(20) != null);
        // 21 items: the 20 of the first page plus the single oldest scan from page two, with no
        // loader row after it.
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("Action: Picked up into the car", ((TextView) list.findViewHolderForAdapterPosition(20).itemView
                .findViewById(R.id.appcompat_txt_view_scanned_name_history_package_item)).getText().toString());
    }

    /**
     * Throws if the row at that position is not bound; callers wait for the holder first.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Opens a distributor row's menu and picks the action. */
    private static void rowAction(RecyclerView list, int position, int action) {
        AppHost.tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.button_context_menu));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(action));
    }

    private static View dialogView(int id) {
        // Looks in the latest dialog and throws if no dialog has been shown.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void aDistributorAddsEditsAndDeliversEmptyBoxesAndPallets() throws Exception {
        ActivityController<Activity> home = home("dist", "dist@demo.test", "dist123");
        AppHost.tap(home.get().findViewById(R.id.relative_layout_distributor_empty_packages));
        ActivityController<Activity> screen = AppHost.next(home);
        RecyclerView list = screen.get().findViewById(R.id.rv_distributor_returned_packages);
        // The distributor starts with one empty-package return.
        awaitCount(list, 1);
        assertEquals("RET-6091", text(list, 0, R.id.text_view_barcode));

        AppHost.tap(screen.get().findViewById(R.id.fab_add));
        AppHost.tap(dialogView(R.id.button_add)); // neither boxes nor pallets: refused here
        assertEquals(screen.get().getString(R.string.error_no_boxes_or_pallets), ShadowToast.getTextOfLatestToast());
        ((EditText) dialogView(R.id.et_pallets)).setText("5");
        ((RadioButton) dialogView(R.id.radio_button_large)).setChecked(true);
        // The first add attempt showed the error toast; this one, with five pallets and the large
        // size, is accepted.
        AppHost.tap(dialogView(R.id.button_add));
        // The list grows to two, and the test then waits until the new row is bound before reading
        // it.
        awaitCount(list, 2);
        AppHost.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("5", text(list, 1, R.id.text_view_pallets));
        // Only pallets were entered, so the boxes part of the new row is hidden.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container_boxes).getVisibility());
        assertEquals(screen.get().getString(R.string.large), text(list, 1, R.id.text_view_size));

        // Editing row 0 opens the dialog filled with that return's current boxes, 3.
        rowAction(list, 0, R.id.action_edit_package);
        assertEquals("3", ((EditText) dialogView(R.id.et_boxes)).getText().toString());
        ((EditText) dialogView(R.id.et_boxes)).setText("7");
        AppHost.tap(dialogView(R.id.button_add));
        // The edited value arrives asynchronously, so the test waits for "7" rather than reading
        // at once.
        AppHost.await(() -> "7".equals(text(list, 0, R.id.text_view_boxes)));

        // Delivering the new row removes it from the list, leaving the original return alone in
        // row 0.
        rowAction(list, 1, R.id.action_deliver_package);
        awaitCount(list, 1);
        assertEquals(screen.get().getString(R.string.operation_completed_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("RET-6091", text(list, 0, R.id.text_view_barcode));
    }

    @Test
    public void deliveringAReturnDeliveredMeanwhileToastsTheServersError() throws Exception {
        ActivityController<Activity> home = home("dist", "dist@demo.test", "dist123");
        AppHost.tap(home.get().findViewById(R.id.relative_layout_distributor_empty_packages));
        RecyclerView list = AppHost.next(home).get().findViewById(R.id.rv_distributor_returned_packages);
        awaitCount(list, 1);
        // The record is marked delivered in the backend after the list has loaded, so the screen
        // still offers the action.
        backend.all("distributorReturns", r -> r.get("id").getAsLong() == 6091).get(0).addProperty("delivered", true);

        rowAction(list, 0, R.id.action_deliver_package);
        // The toast shows the server's own error text.
        AppHost.await(() -> "already delivered".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delivery leaves the list unchanged.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aDistributorRecordsDamagedGoodsOfACustomerAndContentItem() throws Exception {
        ActivityController<Activity> home = home("dist", "dist@demo.test", "dist123");
        AppHost.tap(home.get().findViewById(R.id.relative_layout_distributor_damaged_packages));
        ActivityController<Activity> screen = AppHost.next(home);
        RecyclerView list = screen.get().findViewById(R.id.rv_distributor_returned_packages);
        // The damaged-goods list starts with one customer's record.
        awaitCount(list, 1);
        assertEquals("Nour Market", text(list, 0, R.id.text_view_customer_name));

        AppHost.tap(screen.get().findViewById(R.id.fab_add));
        // Waits until the dialog with its content spinner exists before selecting anything.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.spinner_content) != null);
        ((Spinner) dialogView(R.id.spinner_customers)).setSelection(1);
        ((Spinner) dialogView(R.id.spinner_content)).setSelection(1);
        ((EditText) dialogView(R.id.et_boxes)).setText("4");
        AppHost.tap(dialogView(R.id.button_add));
        awaitCount(list, 2);
        AppHost.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Index 1 in the customer and content spinners picks the second entries, which the new row
        // then shows together with the 4 boxes.
        assertEquals("Sara Grocery", text(list, 1, R.id.text_view_customer_name));
        assertEquals("Juice cartons", text(list, 1, R.id.text_view_package_content));
        assertEquals("4", text(list, 1, R.id.text_view_boxes));
    }

    /** The shown row (a card or a list row) whose text view with that id reads the given text. */
    private static View row(android.view.ViewGroup list, int id, String text) throws InterruptedException {
        // A one-element array carries the match out of the lambda, whose captured locals must be
        // effectively final.
        View[] found = new View[1];
        AppHost.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(id);
                if (view != null && text.contentEquals(view.getText())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void packagesAwaitingApprovalShowTheirReceiversWithCallAndSms() throws Exception {
        ActivityController<Activity> screen = fromDrawer(R.id.nav_item_needed_approval);
        RecyclerView list = screen.get().findViewById(R.id.recycler_view_scans_archive_activity);

        // Finds the receiver's card, waiting until it is shown.
        View card = row(list, R.id.appcompat_txt_view_receiver_name_from_customer_to_hun_fragment, "Basel Qasem");
        AppHost.tap(card.findViewById(R.id.appcompat_img_view_phone_icon_receiver_order_card));
        // The phone icon starts a dial intent with a tel: URI of the receiver's number.
        Intent dial = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0597006206", dial.getDataString());
        AppHost.tap(card.findViewById(R.id.appcompat_img_view_sms_icon_recevier_order_card));
        // The test environment has no app for SMS, so the screen shows its not-found toast
        // instead.
        assertEquals(screen.get().getString(R.string.sms_app_not_found_msg), ShadowToast.getTextOfLatestToast());

        // a pull to refresh loads the list again in place of the one shown
        RecyclerView.Adapter<?> shown = list.getAdapter();
        int count = shown.getItemCount();
        AppHost.pullToRefresh(screen.get().findViewById(R.id.swipe_refresh_layout_packages_need_approval_activity));
        // A reload is done once the adapter is replaced or its count changes.
        AppHost.await(() -> list.getAdapter() != shown || shown.getItemCount() != count);
        // Loading the same data again gives the same number of rows.
        assertEquals(count, list.getAdapter().getItemCount());
    }

    @Test
    public void returnedPackagesGoBackToTheirSenderOneByOneOrAllAtOnce() throws Exception {
        ActivityController<Activity> screen = fromDrawer(R.id.nav_item_returned_packages);
        ExpandableListView list = screen.get().findViewById(R.id.expandable_list_view_customers_with_returned_packages);

        View omar = row(list, R.id.appcompat_txt_view_customer_name_order_card_layout, "Omar Khalil");
        // The count label reads a number, a space and the packages word, for example "3 packages".
        String count = ((TextView) omar.findViewById(R.id.appcompat_txt_view_sender_package_count)).getText().toString();
        int group = list.getPositionForView(omar);
        // Clicking the group with its position as the id expands it.
        list.performItemClick(omar, group, group);
        // Both of the customer's returned packages must be listed before one is confirmed.
        View tariq = row(list, R.id.appcompat_txt_view_receiver_name_from_customer_to_hun_fragment_pending_packages_layout, "Tariq Ali");
        row(list, R.id.appcompat_txt_view_receiver_name_from_customer_to_hun_fragment_pending_packages_layout, "Huda Karam");

        // Confirming a single package returns only that one to its sender.
        AppHost.tap(tariq.findViewById(R.id.appcompat_txt_view_order_confirmation_clickable_txt_pending_packages_layout));
        AppHost.await(() -> screen.get().getString(R.string.returnedPackageDeliveredSuccessfully).equals(ShadowToast.getTextOfLatestToast()));
        int before = Integer.parseInt(count.split(" ")[0]);
        // The card is found again by its new count; for example "3 packages" becomes "2 packages",
        // and the next line checks it is still the same customer.
        View omarAfter = row(list, R.id.appcompat_txt_view_sender_package_count, (before - 1) + " " + screen.get().getString(R.string.packages_msg));
        assertTrue(((TextView) omarAfter.findViewById(R.id.appcompat_txt_view_customer_name_order_card_layout)).getText().toString().equals("Omar Khalil"));

        // The card's confirm returns all of the customer's remaining packages at once.
        AppHost.tap(omarAfter.findViewById(R.id.appcompat_txt_view_order_confirmation_clickable_txt_order_card_layout));
        AppHost.await(() -> screen.get().getString(R.string.returnedPackagesDeliveredSuccessfully).equals(ShadowToast.getTextOfLatestToast()));
        // The customer with id 71 must be gone from the adapter's list once all of its packages
        // are returned.
        AppHost.await(() -> ((CustomersWithReturnedPackagesExpandableListViewAdapter) list.getExpandableListAdapter())
                .getCustomers().stream().noneMatch(customer -> customer.getCustomerId() == 71L));
    }

    /** A failed delivery's push, tapped in the tray, opens the home, which opens the package's details. */
    private ActivityController<Activity> packageDetails(long packageId) throws Exception {
        driverHome();
        NotificationsTest.push("type", "FAILED_DELIVERY", "title", "Not delivered", "body", "body", "packageId", String.valueOf(packageId));
        return AppHost.next(AppHost.launch(NotificationsTest.tapInTray("Not delivered")));
    }

    @Test
    public void packageDetailsShowTheSenderReceiverAndCodAndCallTheReceiver() throws Exception {
        ActivityController<Activity> screen = packageDetails(103);
        Activity details = screen.get();
        TextView barcode = details.findViewById(R.id.appcompat_txt_view_package_barcode_value_package_details_activity);
        // The barcode label starts with a space before the barcode.
        AppHost.await(() -> barcode.getText().toString().equals(" PKG-0103"));
        assertEquals("Omar Khalil", ((TextView) details.findViewById(R.id.appcompat_txt_view_customer_name_package_details_activity)).getText().toString());
        assertEquals("Ramallah - Al-Bireh - Main Street 5", ((TextView) details.findViewById(R.id.appcompat_txt_view_order_from_info_package_details_activity)).getText().toString());
        assertEquals("Nablus - Rafidia - Hospital Street 21", ((TextView) details.findViewById(R.id.appcompat_txt_view_order_to_info_package_details_activity)).getText().toString());
        assertEquals("250.0", ((TextView) details.findViewById(R.id.appcompat_txt_view_package_cost_package_details_activity)).getText().toString());
        // The cost section is visible for a package with a cost, here 250.0.
        assertEquals(View.VISIBLE, details.findViewById(R.id.relative_layout_package_cost_container_package_details_activity).getVisibility());

        AppHost.tap(details.findViewById(R.id.appcompat_img_view_phone_icon_receiver_package_details_activity));
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals("tel:0597000103", dial.getDataString());
    }

    @Test
    public void aPackageFailsFromItsDetailsWithTheTypedReasonAndTheScreenCloses() throws Exception {
        Activity details = packageDetails(103).get();
        // Waits for the package to load before opening its menu, so the action applies to the
        // loaded package.
        AppHost.await(() -> ((TextView) details.findViewById(R.id.appcompat_txt_view_package_barcode_value_package_details_activity)).getText().length() > 0);
        AppHost.tap(details.findViewById(R.id.appcompat_img_view_order_vertical_points_icon_package_details_activity));
        // The vertical dots icon reveals the return and fail actions.
        assertEquals(View.VISIBLE, details.findViewById(R.id.relative_layout_return_package_package_details_activity).getVisibility());
        AppHost.tap(details.findViewById(R.id.appcompat_txt_view_fail_package_text_package_details_activity));
        ((EditText) dialogView(R.id.appcompat_edit_txt_note_msg_dialog_fail_package_dialog)).setText("Nobody at home");
        AppHost.tap(dialogView(R.id.appcompat_button_submit_note_dialog_fail_package_dialog));
        // A failure that the server accepts closes the details screen.
        AppHost.await(details::isFinishing);
    }

    @Test
    public void returningAnAlreadyReturnedPackageShowsTheRefusal() throws Exception {
        // Package 6203 is already returned, so the server refuses a second return.
        Activity details = packageDetails(6203).get();
        AppHost.await(() -> ((TextView) details.findViewById(R.id.appcompat_txt_view_package_barcode_value_package_details_activity)).getText().length() > 0);
        AppHost.tap(details.findViewById(R.id.appcompat_img_view_order_vertical_points_icon_package_details_activity));
        AppHost.tap(details.findViewById(R.id.appcompat_txt_view_return_package_text_package_details_activity));
        ((EditText) dialogView(R.id.appcompat_edit_txt_note_msg_dialog_return_package_dialog)).setText("Refused");
        AppHost.tap(dialogView(R.id.appcompat_button_submit_note_dialog_return_package_dialog));
        AppHost.await(() -> details.getString(R.string.package_already_returned_msg).equals(errorShown()));
    }

    @Test
    public void packageDetailsOfAnUnknownPackageShowTheServersRefusal() throws Exception {
        // No package has this id, so the details request is refused.
        packageDetails(999_999);
        AppHost.await(() -> errorShown() != null);
        // The message is formatted with the HTTP status 400 from the refusal.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_failed_msg, 400), errorShown());
    }

    @Test
    public void theHandlerOpensAVerifiedDriversPackageProductsWithoutThePrintButtons() throws Exception {
        // Logs in as the handler, whose home has the unload-containers tile.
        ActivityController<Activity> home = home("demo", "handler@demo.test", "handler123");
        AppHost.tap(home.get().findViewById(R.id.relative_layout_unload_containers_components_handler_home_fragment));
        AppHost.await(() -> home.get().findViewById(R.id.appcompat_img_view_scanner_package_status_card_layout) != null);
        AppHost.tap(home.get().findViewById(R.id.appcompat_img_view_scanner_package_status_card_layout));
        ActivityController<Activity> scanner = AppHost.next(home);
        ((EditText) scanner.get().findViewById(R.id.appcompat_edit_txt_driver_barcode_handler_scanner_activity)).setText("DRV-7011");
        // Confirming the driver barcode opens that driver's details with the driver's packages.
        AppHost.tap(scanner.get().findViewById(R.id.Appcompat_txt_view_done_verifing_driver_handler_scanner_activity));
        ActivityController<Activity> driver = AppHost.next(scanner);
        View card = row(driver.get().findViewById(R.id.recycler_view_order_packages_driver_details_activity),
                R.id.appcompat_txt_view_barcode_value_order_request_details_card, "PKG-7101");
        AppHost.tap(card.findViewById(R.id.appcompat_img_view_show_package_products_list_order_request_details_card_layout));

        Activity products = AppHost.next(driver).get();
        // The products screen shows its empty message for this package.
        AppHost.await(() -> products.findViewById(R.id.appcompat_txt_view_empty_msg_customer_packages_view).getVisibility() == View.VISIBLE);
        // Opened from the handler's driver view, the print buttons stay hidden.
        assertEquals(View.GONE, products.findViewById(R.id.linear_layout_print_buttons_package_products_list_activity).getVisibility());
    }

    /** The demo driver's delivered packages, not archived, delivered between the days given (null: open). */
    private int delivered(String from, String to) {
        return backend.all("packages", p -> p.has("driverId") && p.get("driverId").getAsLong() == 11 && !p.has("archived")
                && p.get("statusCode").getAsString().equals("DELIVERED_TO_RECIPIENT")
                && (from == null || p.get("deliveryDate").getAsString().compareTo(from) >= 0)
                && (to == null || p.get("deliveryDate").getAsString().compareTo(to) <= 0)).size();
    }

    /** Opens the delivered tab of the customer requests from the driver's dashboard. */
    private Activity deliveredTab() throws Exception {
        Activity home = driverHome().get();
        AppHost.tap(home.findViewById(R.id.relative_layout_from_customer_to_hub));
        AppHost.await(() -> home.findViewById(R.id.tab_layout_order_categorizes) != null);
        ((TabLayout) home.findViewById(R.id.tab_layout_order_categorizes)).getTabAt(3).select();
        // Waits for the delivered fragment's counter, which exists only after the tab has loaded.
        AppHost.await(() -> home.findViewById(R.id.appcompat_txt_view_number_of_packages_deleivered_fragment) != null);
        return home;
    }

    /**
     * Opens the date picker behind the button, sets the date and presses OK. The month is
     * zero-based, so 4 is the fifth month.
     */
    private static void pickDate(Activity home, int button, int year, int month, int day) {
        AppHost.tap(home.findViewById(button));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        AppHost.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void theDeliveredTabFiltersByDeliveryDayAndArchivesTheCheckedPackages() throws Exception {
        Activity home = deliveredTab();
        TextView total = home.findViewById(R.id.appcompat_txt_view_number_of_packages_deleivered_fragment);
        // With no dates picked, the total matches every delivered, unarchived package of the
        // driver.
        AppHost.await(() -> String.valueOf(delivered(null, null)).equals(total.getText().toString()));

        pickDate(home, R.id.appcompat_img_view_filter_from_delivered_packages, 2024, 4, 5);
        // After the start day is picked, the expected count is recomputed with the same lower
        // bound.
        AppHost.await(() -> String.valueOf(delivered("2024-05-05", null)).equals(total.getText().toString()));
        pickDate(home, R.id.appcompat_img_view_filter_to_delivered_packages, 2024, 4, 31);
        // Appending T99 to the end day makes it sort after any time-stamped delivery date on that
        // day, because every hour digit is below it, so that whole day counts as inside the range.
        AppHost.await(() -> String.valueOf(delivered("2024-05-05", "2024-05-31T99")).equals(total.getText().toString()));

        RecyclerView list = home.findViewById(R.id.recycler_view_requested_orders_fragment);
        View card = row(list, R.id.appcompat_txt_view_package_barcode_value_customer_to_hun_fragment, "PKG-6201");
        // Taken before archiving so the list can be checked to shrink by exactly one.
        int shown = list.getAdapter().getItemCount();
        ((CheckBox) card.findViewById(R.id.checkbox_add_package_to_archive_list)).setChecked(true);
        AppHost.tap(home.findViewById(R.id.appcompat_txt_view_archive_all_selected_packages_deleivered_packages_fragment));
        AppHost.await(() -> list.getAdapter().getItemCount() == shown - 1);
        // The backend record now has archived set to true.
        assertTrue(backend.all("packages", p -> p.get("id").getAsLong() == 6201).get(0).get("archived").getAsBoolean());
    }

    @Test
    public void archivingAPackageArchivedMeanwhileShowsPackageNotFound() throws Exception {
        Activity home = deliveredTab();
        RecyclerView list = home.findViewById(R.id.recycler_view_requested_orders_fragment);
        View card = row(list, R.id.appcompat_txt_view_package_barcode_value_customer_to_hun_fragment, "PKG-6202");
        ((CheckBox) card.findViewById(R.id.checkbox_add_package_to_archive_list)).setChecked(true);
        // The package is archived in the backend after being checked on screen, so the app sends
        // an archive request for a package that is no longer there to archive.
        JsonObject archived = backend.all("packages", p -> p.get("id").getAsLong() == 6202).get(0);
        archived.addProperty("archived", true);
        AppHost.tap(home.findViewById(R.id.appcompat_txt_view_archive_all_selected_packages_deleivered_packages_fragment));
        // The server's refusal appears as the package-not-found error dialog.
        AppHost.await(() -> home.getString(R.string.package_not_found).equals(errorShown()));
    }
}
