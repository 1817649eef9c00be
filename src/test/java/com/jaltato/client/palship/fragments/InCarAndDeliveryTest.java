package com.jaltato.client.palship.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.DigitalSignatureActivity;
import com.jaltato.client.palship.activities.LoginScreenActivity;
import com.jaltato.client.palship.activities.PackageNotesActivity;
import com.jaltato.client.palship.adapters.ThumbnailsListAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.dialogs.DeliveryCodeVerificationDialog;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.PackagesService;

import com.google.gson.JsonObject;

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
import java.util.List;
import java.util.Map;

import standin.AppHost;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InCarAndDeliveryTest {

    private Backend backend;

    private ActivityController<Activity> home;

    @Before
    public void logInAsTheDriver() throws Exception {
        backend = AppHost.startBackend();
        home = logIn("demo", "driver@demo.test", "driver123");
    }

    /** Logs in through the login screen; answers the driver home it lands on. */
    private static ActivityController<Activity> logIn(String business, String email, String password) throws Exception {
        ActivityController<Activity> login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginScreenActivity.class));
        Activity screen = login.get();
        ((EditText) screen.findViewById(R.id.appcompat_edit_text_input_saas_login_screen_activity)).setText(business);
        ((EditText) screen.findViewById(R.id.appcompat_edit_text_input_email_login_screen_activity)).setText(email);
        ((EditText) screen.findViewById(R.id.appcompat_edit_text_input_password_login_screen_activity)).setText(password);
        screen.findViewById(R.id.appcompat_button_btn_login_login_screen_activity).performClick();
        return AppHost.next(login);
    }

    private static SharedPreferences prefs() {
        return Utils.getAppSharedPreferences(RuntimeEnvironment.getApplication());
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

    private static PackagesService service() {
        return new ClientJSONServicesGenerator().createService(RuntimeEnvironment.getApplication(), PackagesService.class);
    }

    /** The package as the stand-in holds it now. */
    private static Package stored(long packageId) throws Exception {
        return service().getPackageById(packageId).execute().body();
    }

    private ActivityController<Activity> deliveryOf(long packageId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitalSignatureActivity.class);
        intent.putExtra(DigitalSignatureActivity.PARAM_PACKAGE_ID, stored(packageId));
        return AppHost.launch(intent);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last screen the app started for a result with the given action (earlier ones, such as a permission request, pass by). */
    private static Intent startedForResult(Activity screen, String action) {
        for (ShadowActivity.IntentForResult started; (started = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(started.intent.getAction())) {
                return started.intent;
            }
        }
        throw new AssertionError("nothing was started for " + action);
    }

    private static void awaitToast(String text) throws InterruptedException {
        AppHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void g1g2g6_aSignedDeliveryUploadsTheSignatureAndDeliversWithThePaymentType() throws Exception {
        ActivityController<Activity> delivery = deliveryOf(5001);
        click(delivery.get(), R.id.appcompat_button_done_writing_signature_digital_signature_activity);
        awaitToast("Please insert the signature");

        sign(delivery.get());
        click(delivery.get(), R.id.radio_button_cheque);
        click(delivery.get(), R.id.appcompat_button_done_writing_signature_digital_signature_activity);
        AppHost.await(() -> delivery.get().isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(delivery.get()).getResultCode());
        Package delivered = stored(5001);
        assertEquals("DELIVERED_TO_RECIPIENT", delivered.getStatusCode());
        assertEquals("CHEQUE", delivered.getPaymentType());
        assertTrue(delivered.getSignatureUrl().contains("5001__signature_image_"));
    }

    @Test
    public void g1_aCompanyWithoutSignaturesDeliversWithoutOne() throws Exception {
        CompanyConfiguration configuration = Utils.getCompanyConfigurationFromLocalStorage(prefs());
        configuration.setSignatureOnPackageDeliveryDisabled(true);
        Utils.saveCompanyConfigurationToLocalStorage(prefs(), configuration);
        ActivityController<Activity> delivery = deliveryOf(5001);
        assertEquals(View.GONE, delivery.get().findViewById(R.id.container_signature_and_pod).getVisibility());

        click(delivery.get(), R.id.appcompat_button_done_writing_signature_digital_signature_activity);
        AppHost.await(() -> delivery.get().isFinishing());
        assertEquals("DELIVERED_TO_RECIPIENT", stored(5001).getStatusCode());
        assertNull(stored(5001).getSignatureUrl());
    }

    @Test
    public void g3_aCameraPhotoIsUploadedAsProofAndCanBeDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);
        // FileProvider keeps the folders of the first test's app in a static cache; each test's app has its own.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        ActivityController<Activity> delivery = deliveryOf(5002);

        click(delivery.get(), R.id.add_pod_linear_layout);
        Intent capture = startedForResult(delivery.get(), MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes its photo where it was asked to, then answers.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (OutputStream out = delivery.get().getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(delivery.get()).receiveResult(capture, Activity.RESULT_OK, null);

        RecyclerView thumbnails = delivery.get().findViewById(R.id.rv_thumbnails);
        ThumbnailsListAdapter adapter = (ThumbnailsListAdapter) thumbnails.getAdapter();
        AppHost.await(() -> adapter.getItemCount() == 1 && adapter.thumbnailsList.get(0).getImageUrl() != null && thumbnails.getChildCount() == 1);
        String url = adapter.thumbnailsList.get(0).getImageUrl();
        assertTrue(url.endsWith(".jpeg"));

        thumbnails.getChildAt(0).findViewById(R.id.linear_layout_delete_image).performClick();
        awaitToast("Image deleted successfully");
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void g4_aCodPastTheCompanyThresholdSendsAPinFirst() throws Exception {
        ActivityController<Activity> delivery = deliveryOf(5007);
        sign(delivery.get());
        click(delivery.get(), R.id.appcompat_button_done_writing_signature_digital_signature_activity);
        AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof DeliveryCodeVerificationDialog);
        assertEquals("SENT", stored(5007).getVerificationStatus());

        Dialog pin = ShadowDialog.getLatestDialog();
        pin.findViewById(R.id.appcompat_button_btn_submit_code).performClick();
        assertEquals("Please insert the verification code", ShadowToast.getTextOfLatestToast());
        ((EditText) pin.findViewById(R.id.et_verification_code)).setText("12");
        pin.findViewById(R.id.appcompat_button_btn_submit_code).performClick();
        assertEquals("Verification code must be 4 digits", ShadowToast.getTextOfLatestToast());
        assertEquals("SCANNED_BY_DRIVER_AND_IN_CAR", stored(5007).getStatusCode());
    }

    @Test
    public void g4_aWrongPinIsRefusedAndTheRightOneDelivers() throws Exception {
        ActivityController<Activity> delivery = deliveryOf(5008);
        sign(delivery.get());
        click(delivery.get(), R.id.appcompat_button_done_writing_signature_digital_signature_activity);
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin instanceof DeliveryCodeVerificationDialog);

        ((EditText) pin.findViewById(R.id.et_verification_code)).setText("0000");
        pin.findViewById(R.id.appcompat_button_btn_submit_code).performClick();
        awaitToast("wrong code");
        assertEquals("SENT", stored(5008).getVerificationStatus());

        ((EditText) pin.findViewById(R.id.et_verification_code)).setText("4321");
        pin.findViewById(R.id.appcompat_button_btn_submit_code).performClick();
        AppHost.await(() -> delivery.get().isFinishing());
        assertEquals("VERIFIED", stored(5008).getVerificationStatus());
        assertEquals("DELIVERED_TO_RECIPIENT", stored(5008).getStatusCode());
    }

    @Test
    public void g5_aPartialDeliveryNeedsItsReason() throws Exception {
        ActivityController<Activity> delivery = deliveryOf(5002);
        sign(delivery.get());
        click(delivery.get(), R.id.radio_button_partial_delivery);
        click(delivery.get(), R.id.appcompat_button_done_writing_signature_digital_signature_activity);
        awaitToast("Please enter the partial delivery reason");

        ((EditText) delivery.get().findViewById(R.id.edit_text_partial_delivery_reason)).setText("Only the jacket was wanted");
        click(delivery.get(), R.id.appcompat_button_done_writing_signature_digital_signature_activity);
        AppHost.await(() -> delivery.get().isFinishing());
        assertEquals("DELIVERED_TO_RECIPIENT", stored(5002).getStatusCode());
    }

    @Test
    public void g7_aScannedBarcodeIsAddedToThePackageNotes() throws Exception {
        ActivityController<Activity> delivery = deliveryOf(5001);
        click(delivery.get(), R.id.button_scan_barcode);
        Intent scan = startedForResult(delivery.get(), "com.google.zxing.client.android.SCAN");
        shadowOf(delivery.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SERIAL-778"));
        awaitToast("Barcode added to notes");
        assertEquals(List.of("SERIAL-778"), service().getPackageNotesById(5001).execute().body());
    }

    @Test
    public void g8_aMassPackageFromTheDriverHomeIsSignedForAndDelivered() throws Exception {
        ActivityController<Activity> north = logIn("north", "driver@north.test", "north123");
        click(north.get(), R.id.nav_item_mass_packages);
        RecyclerView massPackages = north.get().findViewById(R.id.recycler_view_mass_packages_home_page);
        AppHost.await(() -> massPackages.getChildCount() == 1);
        massPackages.getChildAt(0).findViewById(R.id.appcompat_btn_make_delivery_mass_package_mass_card_layout).performClick();
        ActivityController<Activity> delivery = AppHost.next(north);
        assertEquals("MASS-1001", ((TextView) delivery.get().findViewById(R.id.appcompat_txt_view_barcode_value_make_delivery_dialog)).getText().toString());

        sign(delivery.get());
        click(delivery.get(), R.id.appcompat_button_done_writing_signature_digital_signature_activity);
        AppHost.await(() -> delivery.get().isFinishing());
        JsonObject mass = backend.all("massPackages", m -> m.get("id").getAsLong() == 1001).get(0);
        assertEquals("DELIVERED_TO_RECIPIENT", mass.get("status").getAsString());
        assertTrue(mass.get("signatureUrl").getAsString().contains("1001__signature_image_"));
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
