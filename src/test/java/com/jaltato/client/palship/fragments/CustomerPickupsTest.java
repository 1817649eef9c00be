package com.jaltato.client.palship.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.activities.CustomerRequestDetailsActivity;
import com.jaltato.client.palship.activities.LoginScreenActivity;
import com.jaltato.client.palship.activities.PackageContentActivity;
import com.jaltato.client.palship.activities.PackageNotesActivity;
import com.jaltato.client.palship.activities.PickupAcceptedPackagesActivity;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.PackageContent;
import com.jaltato.client.palship.services.PackagesService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.AppHost;
import standin.Backend;

/**
 * Pickups from customers (jobs P1–P16, P18) against the backend stand-in. The seed gives the demo
 * driver pending customers 4071/4072, accepted customers 4073/4074 and, in the trucking company
 * "cargo" (id 246), customer 4075 with pending and accepted packages and package 4142's contents.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerPickupsTest {

    private Backend backend;

    private void logIn(String business, String email, String password) throws Exception {
        backend = AppHost.startBackend();
        ActivityController<Activity> login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginScreenActivity.class));
        Activity screen = login.get();
        ((EditText) screen.findViewById(R.id.appcompat_edit_text_input_saas_login_screen_activity)).setText(business);
        ((EditText) screen.findViewById(R.id.appcompat_edit_text_input_email_login_screen_activity)).setText(email);
        ((EditText) screen.findViewById(R.id.appcompat_edit_text_input_password_login_screen_activity)).setText(password);
        screen.findViewById(R.id.appcompat_button_btn_login_login_screen_activity).performClick();
        AppHost.next(login);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private PackagesService service() {
        return new ClientJSONServicesGenerator().createService(RuntimeEnvironment.getApplication(), PackagesService.class);
    }

    /** An accepted customer as the accepted tab hands it on. */
    private Customer acceptedCustomer(long villageId, long customerId) throws Exception {
        for (Customer customer : service().getAcceptedVillagesAndCustomers(1, 20).execute().body().getVillageIdToCustomersMap().get(villageId)) {
            if (customer.getId() == customerId) {
                return customer;
            }
        }
        throw new AssertionError("customer " + customerId + " is not accepted");
    }

    private static RecyclerView filled(Activity screen, int id, int rows) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** Types the text into the latest input dialog and presses OK. */
    private static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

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

    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void p12_customerDetailsListThePackagesAndCheckInAtOne() throws Exception {
        logIn("cargo", "truck@cargo.test", "truck123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.9);
        here.setLongitude(35.2);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerRequestDetailsActivity.class);
        intent.putExtra(CustomerRequestDetailsActivity.PARAM_PACKAGE_ITEM, acceptedCustomer(41, 4075));
        Activity details = AppHost.launch(intent).get();
        RecyclerView list = filled(details, R.id.recycler_view_order_packages_order_details_activity, 2);
        assertEquals("PKG-4142", textOf(list.getChildAt(0), R.id.appcompat_txt_view_barcode_value_order_request_details_card));

        list.getChildAt(0).findViewById(R.id.img_check_in).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> details.getString(R.string.success_check_in).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void p14_p9_thePickupPageListsTheCustomersAcceptedPackagesOpensTheirNotesAndPicksOneUp() throws Exception {
        logIn("demo", "driver@demo.test", "driver123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickupAcceptedPackagesActivity.class);
        intent.putExtra(PickupAcceptedPackagesActivity.PARAM_PACKAGE_ITEM, acceptedCustomer(41, 4073));
        Activity page = AppHost.launch(intent).get();

        // 4111 and 4112 are accepted; 4121 is another driver's and 4131 already in the car.
        RecyclerView list = filled(page, R.id.recycler_view_order_packages_order_details_activity, 2);
        assertEquals(page.getString(R.string.number_of_packages_msg, 2), textOf(page.getWindow().getDecorView(), R.id.appcompat_txt_view_request_details_number_of_packages_order_details_activity));
        assertEquals("PKG-4111", textOf(list.getChildAt(0), R.id.appcompat_txt_view_barcode_value_order_request_details_card));

        list.getChildAt(1).findViewById(R.id.appcompat_button_add_note).performClick();
        Intent notes = shadowOf(page).getNextStartedActivity();
        assertEquals(PackageNotesActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(4112L, notes.getLongExtra("PackageNotesActivity.package_id", 0));

        // The company lets drivers pick accepted packages up by the button; the list reloads without it.
        list.getChildAt(0).findViewById(R.id.appcompat_button_pickup_package).performClick();
        AppHost.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("PKG-4112", textOf(list.getChildAt(0), R.id.appcompat_txt_view_barcode_value_order_request_details_card));
        assertEquals(page.getString(R.string.number_of_packages_msg, 1), textOf(page.getWindow().getDecorView(), R.id.appcompat_txt_view_request_details_number_of_packages_order_details_activity));
    }

    @Test
    public void p15_aPackagesContentsAreEditedGivenAnImageAndAddedFromASupplier() throws Exception {
        logIn("cargo", "truck@cargo.test", "truck123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageContentActivity.class);
        intent.putExtra("PackageContentActivity.package.content", new ArrayList<>(service().getPackageContentItemsById(4142L).execute().body()));
        intent.putExtra("PackageContentActivity.package.id", 4142L);
        Activity screen = AppHost.launch(intent).get();
        RecyclerView list = filled(screen, R.id.rv_package_content, 2);
        assertEquals("Cement bags", textOf(list.getChildAt(0), R.id.text_view_package_content));

        list.getChildAt(0).findViewById(R.id.button_edit_invoice_number).performClick();
        answer("INV-9001");
        AppHost.await(() -> list.getChildCount() == 2 && textOf(list.getChildAt(0), R.id.text_view_invoice_number).equals("INV-9001"));

        list.getChildAt(0).findViewById(R.id.button_edit_package_content).performClick();
        answer("38 bags of cement");
        AppHost.await(() -> screen.getString(R.string.operation_completed_successfully).equals(ShadowToast.getTextOfLatestToast()));
        List<PackageContent> contents = service().getPackageContentItemsById(4142L).execute().body();
        assertEquals("38 bags of cement", contents.get(0).getPackageContentInfo().getDescription());
        assertEquals("INV-9001", contents.get(0).getPackageContentInfo().getInvoiceNumber());

        ShadowToast.reset();
        list.getChildAt(1).findViewById(R.id.radio_button_gallery).performClick();
        list.getChildAt(1).findViewById(R.id.text_button_add_attachment).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = File.createTempFile("rods", ".jpeg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        AppHost.await(() -> screen.getString(R.string.operation_completed_successfully).equals(ShadowToast.getTextOfLatestToast()));

        // Company 246 may add a content item from a supplier.
        list.getChildAt(1).findViewById(R.id.button_add_content_from_supplier).performClick();
        answer("North Steel Co.");
        AppHost.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("North Steel Co.", service().getPackageContentItemsById(4142L).execute().body().get(2).getPackageContentInfo().getSupplier());
    }
}
