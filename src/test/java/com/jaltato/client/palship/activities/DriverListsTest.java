package com.jaltato.client.palship.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.PackagesScanningHistoryActivity;
import com.jaltato.client.palship.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHost;
import standin.Backend;

/** The driver's lists (jobs Q1–Q9) against the backend stand-in, from the driver home. */
@RunWith(RobolectricTestRunner.class)
public class DriverListsTest {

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
        ActivityController<Activity> login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginScreenActivity.class));
        ((EditText) login.get().findViewById(R.id.appcompat_edit_text_input_saas_login_screen_activity)).setText(business);
        ((EditText) login.get().findViewById(R.id.appcompat_edit_text_input_email_login_screen_activity)).setText(email);
        ((EditText) login.get().findViewById(R.id.appcompat_edit_text_input_password_login_screen_activity)).setText(password);
        login.get().findViewById(R.id.appcompat_button_btn_login_login_screen_activity).performClick();
        return AppHost.next(login);
    }

    private ActivityController<Activity> driverHome() throws Exception {
        return home("demo", "driver@demo.test", "driver123");
    }

    private static String errorShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.appcompat_txt_view_check_internet_message_error_message_dialog)).getText().toString();
    }

    private static void awaitCount(RecyclerView list, int count) throws InterruptedException {
        AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    @Test
    public void historyListsTheDriversScansNewestFirstAndLoadsTheNextPageAtTheEnd() throws Exception {
        driverHome();
        ActivityController<Activity> history = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PackagesScanningHistoryActivity.class));
        RecyclerView list = history.get().findViewById(R.id.recycler_view_scans_history_activity);

        awaitCount(list, 21); // a full page of 20 and the loader row
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("PKG-0103", ((TextView) first.itemView.findViewById(R.id.appcompat_txt_view_barcode_value_history_package_item)).getText().toString());
        assertEquals("Action: Picked up into the car", ((TextView) first.itemView.findViewById(R.id.appcompat_txt_view_scanned_name_history_package_item)).getText().toString());

        list.scrollToPosition(20);
        // page 2 holds the oldest scan in the loader's place, and no loader follows a short page
        AppHost.await(() -> list.getAdapter().getItemViewType(20) != -18 && list.findViewHolderForAdapterPosition(20) != null);
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("Action: Picked up into the car", ((TextView) list.findViewHolderForAdapterPosition(20).itemView
                .findViewById(R.id.appcompat_txt_view_scanned_name_history_package_item)).getText().toString());
    }
}
