package com.jaltato.client.palship.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.activities.LoginScreenActivity;
import com.jaltato.client.palship.activities.DigitalSignatureActivity;
import com.jaltato.client.palship.activities.PackageNotesActivity;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.PackagesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.AppHost;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InCarAndDeliveryTest {

    private Backend backend;

    @Before
    public void logInAsTheDriver() throws Exception {
        backend = AppHost.startBackend();
        ActivityController<Activity> login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginScreenActivity.class));
        Activity screen = login.get();
        ((EditText) screen.findViewById(R.id.appcompat_edit_text_input_saas_login_screen_activity)).setText("demo");
        ((EditText) screen.findViewById(R.id.appcompat_edit_text_input_email_login_screen_activity)).setText("driver@demo.test");
        ((EditText) screen.findViewById(R.id.appcompat_edit_text_input_password_login_screen_activity)).setText("driver123");
        screen.findViewById(R.id.appcompat_button_btn_login_login_screen_activity).performClick();
        AppHost.next(login);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private ActivityController<Activity> notesOf(long packageId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageNotesActivity.class);
        intent.putExtra(PackageNotesActivity.PARAM_PACKAGE_ID, packageId);
        return AppHost.launch(intent);
    }

    /** Draws a stroke across the signature pad, as a finger would. */
    private static void sign(Activity screen) {
        View pad = screen.findViewById(R.id.signature_pad_digital_signature_activity);
        long time = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 20; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 10, 20 + i * 5, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 220, 120, 0));
    }

    private ActivityController<Activity> deliveryOf(long packageId) throws Exception {
        Package pkg = new ClientJSONServicesGenerator().createService(RuntimeEnvironment.getApplication(), PackagesService.class)
                .getPackageById(packageId).execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitalSignatureActivity.class);
        intent.putExtra(DigitalSignatureActivity.PARAM_PACKAGE_ID, pkg);
        return AppHost.launch(intent);
    }

    @Test
    public void g1g2_aSignedDeliveryUploadsTheSignatureAndDeliversThePackage() throws Exception {
        ActivityController<Activity> delivery = deliveryOf(5001);
        sign(delivery.get());
        delivery.get().findViewById(R.id.appcompat_button_done_writing_signature_digital_signature_activity).performClick();
        AppHost.await(() -> delivery.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(delivery.get()).getResultCode());
    }

    @Test
    public void c11_aNoteIsAddedAndListedWithThePackagesNotes() throws Exception {
        ActivityController<Activity> notes = notesOf(5001);
        AppHost.await(() -> notes.get().findViewById(R.id.appcompat_txt_view_empty_notes).getVisibility() == View.VISIBLE);

        ((EditText) notes.get().findViewById(R.id.appcompat_edit_txt_note_msg_package_notes_activity)).setText("Ring twice");
        notes.get().findViewById(R.id.appcompat_button_submit_note_package_activity).performClick();
        AppHost.await(() -> notes.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(notes.get()).getResultCode());
        assertEquals("Ring twice", shadowOf(notes.get()).getResultIntent().getStringExtra(PackageNotesActivity.PARAM_NEW_NOTE));

        ActivityController<Activity> again = notesOf(5001);
        RecyclerView list = again.get().findViewById(R.id.recycler_view_list_package_note_activity);
        AppHost.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Ring twice", ((TextView) list.getChildAt(0).findViewById(R.id.appcompat_txt_view_package_note_msg_details)).getText().toString());
    }
}
