/*
 * Covers the account flows against the backend AppHost starts: password reset by mailed code,
 * profile edits, language choice, logout and an expired session. Each test starts its own backend
 * and reads the app's shared preferences through Utils. Screens are reached by tapping views and
 * taking the activity each tap started with AppHost.next, and the checks look at both the UI and
 * what the backend stored. mailedCode reads the reset code directly from the backend's users, so
 * the reset flow completes without mail. After each test the language is set back to en-rUS and
 * the backend stopped.
 */
package com.jaltato.client.palship.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LanguageUtils;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.models.enums.ScreenState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import standin.AppHost;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The driver account most tests use; mailedCode looks this user up.
     */
    private static final String EMAIL = "driver@demo.test";

    private Backend backend;
    private SharedPreferences prefs;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.startBackend();
        // The preferences holding the app's token, user and language, read by the assertions.
        prefs = Utils.getAppSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        // The language is a stored app setting, reset here so the Arabic test leaves no locale for
        // the next test.
        LanguageUtils.set(new ContextWrapper(RuntimeEnvironment.getApplication()), "en-rUS");
        backend.stop();
    }

    private ActivityController<Activity> login(String email, String password) throws Exception {
        // Returns the login screen itself; callers take AppHost.next of it to reach the home
        // screen after a successful login.
        ActivityController<Activity> login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginScreenActivity.class));
        AppHost.typeLogin(login.get(), "demo", email, password);
        return login;
    }

    private ActivityController<Activity> openSettings() throws Exception {
        ActivityController<Activity> home = AppHost.next(login(EMAIL, "driver123"));
        AppHost.openDrawer(home.get());
        AppHost.tap(home.get().findViewById(R.id.nav_item_settings));
        ActivityController<Activity> settings = AppHost.next(home);
        assertTrue(settings.get() instanceof PalShipSettingsActivity);
        return settings;
    }

    private static void type(ActivityController<Activity> screen, int id, String text) {
        ((TextView) screen.get().findViewById(id)).setText(text);
    }

    /**
     * Taps the view and returns the activity the tap started.
     */
    private static ActivityController<Activity> click(ActivityController<Activity> screen, int id) throws Exception {
        AppHost.tap(screen.get().findViewById(id));
        return AppHost.next(screen);
    }

    /** The text of the network error dialog once it shows. */
    private static String errorDialogMessage() throws Exception {
        // Waits for a showing dialog that has btn_positive, then reads its message view.
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.appcompat_txt_view_check_internet_message_error_message_dialog)).getText().toString();
    }

    /** The reset code the server mailed to the driver, or "" when none. */
    private String mailedCode() {
        // get(0) requires the account to exist; has() covers a user never sent a code.
        JsonObject driver = backend.all("users", u -> u.get("email").getAsString().equals(EMAIL)).get(0);
        return driver.has("resetCode") ? driver.get("resetCode").getAsString() : "";
    }

    private ActivityController<Activity> forgotPassword(String email) throws Exception {
        // Stops before the next screen, so a test can check either the code screen or the error
        // dialog.
        ActivityController<Activity> forgot = click(AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginScreenActivity.class)),
                R.id.appcompat_txt_view_password_forgot_login_activity);
        assertTrue(forgot.get() instanceof ForgetPasswordActivity);
        type(forgot, R.id.appcompat_edit_text_input_email_forget_password_activity, email);
        AppHost.tap(forgot.get().findViewById(R.id.appcompat_btn_reset_forget_password_activity));
        return forgot;
    }

    @Test
    public void forgotPasswordMailsACodeAndAsksForIt() throws Exception {
        ActivityController<Activity> code = AppHost.next(forgotPassword(EMAIL));

        assertTrue(code.get() instanceof InsertValidationCodeActivity);
        // The code screen gets the email as an extra, and the backend holds a 6 character code for
        // the user.
        assertEquals(EMAIL, code.get().getIntent().getStringExtra(InsertValidationCodeActivity.PARAM_EMAIL_ADDRESS));
        assertEquals(6, mailedCode().length());
    }

    @Test
    public void anUnknownEmailShowsTheIncorrectEmailMessage() throws Exception {
        ActivityController<Activity> forgot = forgotPassword("nobody@demo.test");

        assertEquals(forgot.get().getString(R.string.inncorect_email_address_msg), errorDialogMessage());
        // No user at all was given a reset code.
        assertTrue(backend.all("users", u -> u.has("resetCode")).isEmpty());
    }

    @Test
    public void iHaveACodeSkipsTheMailAndTheCodeCanBeResent() throws Exception {
        ActivityController<Activity> forgot = click(AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginScreenActivity.class)),
                R.id.appcompat_txt_view_password_forgot_login_activity);
        type(forgot, R.id.appcompat_edit_text_input_email_forget_password_activity, EMAIL);
        // The have-code link opens the code screen without mailing: no code is stored yet.
        ActivityController<Activity> code = click(forgot, R.id.appcompat_txt_view_have_code_forget_password_activity);
        assertEquals("", mailedCode());

        // The not-received link requests a code, which the await finds on the server.
        AppHost.tap(code.get().findViewById(R.id.appcompat_txt_view_have_not_received_code_insert_validation_code_activity));

        AppHost.await(() -> mailedCode().length() == 6);
    }

    @Test
    public void theMailedCodeResetsThePasswordAndOnlyTheNewOneLogsIn() throws Exception {
        ActivityController<Activity> code = AppHost.next(forgotPassword(EMAIL));
        // The code read from the backend is typed as if taken from the mail.
        type(code, R.id.appcompat_edit_text_input_validation_code_insert_validation_code_activity, mailedCode());
        ActivityController<Activity> reset = click(code, R.id.appcompat_btn_next_insert_validation_code_activity);
        type(reset, R.id.appcompat_edit_text_input_new_password_reset_password_activity, "newpass1");

        ActivityController<Activity> login = click(reset, R.id.appcompat_btn_update_password_reset_password_activity);

        assertTrue(login.get() instanceof LoginScreenActivity);
        login("driver@demo.test", "driver123");
        // The old password is refused with this toast text; only the new one reaches
        // HomePageActivity.
        AppHost.await(() -> "wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppHost.next(login(EMAIL, "newpass1")).get() instanceof HomePageActivity);
    }

    @Test
    public void aWrongCodeShowsTheInvalidCodeMessage() throws Exception {
        ActivityController<Activity> code = AppHost.next(forgotPassword(EMAIL));
        // Chosen to differ from the mailed code, so it is wrong whatever code was sent.
        String wrong = mailedCode().equals("000000") ? "111111" : "000000";
        type(code, R.id.appcompat_edit_text_input_validation_code_insert_validation_code_activity, wrong);
        ActivityController<Activity> reset = click(code, R.id.appcompat_btn_next_insert_validation_code_activity);
        type(reset, R.id.appcompat_edit_text_input_new_password_reset_password_activity, "newpass1");
        AppHost.tap(reset.get().findViewById(R.id.appcompat_btn_update_password_reset_password_activity));

        assertEquals(reset.get().getString(R.string.invalid_validation_code_msg), errorDialogMessage());
        // The failed reset leaves the old password working.
        assertTrue(AppHost.next(login(EMAIL, "driver123")).get() instanceof HomePageActivity);
    }

    @Test
    public void theProfileEditedFromSettingsIsShownStoredAndKeptByTheServer() throws Exception {
        ActivityController<Activity> settings = openSettings();
        ActivityController<Activity> edit = click(settings, R.id.relative_layout_account_layout_settings_activity);
        type(edit, R.id.appcompat_edit_text_input_name_edit_profile_activity, "Sami Khalil");
        type(edit, R.id.appcompat_edit_text_input_password_edit_profile_activity, "secret9");
        type(edit, R.id.appcompat_edit_text_input_confirmation_pssword_edit_profile_activity, "secret9");

        AppHost.tap(edit.get().findViewById(R.id.btn_register_edit_profile_activity));

        AppHost.await(() -> edit.get().isFinishing());
        // restart and resume reload the settings screen after the edit screen finished, so the
        // name label is read fresh.
        settings.restart().resume();
        assertEquals("Sami Khalil", ((TextView) settings.get().findViewById(R.id.appcompat_txt_view_user_name_settings_activity)).getText().toString());
        ArrayList<View> shown = new ArrayList<>();
        // The profile opened from the name shows the new name in exactly one view.
        click(settings, R.id.appcompat_txt_view_user_name_settings_activity).get().getWindow().getDecorView().findViewsWithText(shown, "Sami Khalil", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        // The new password logs in, and the stored user carries the new name.
        assertTrue(AppHost.next(login(EMAIL, "secret9")).get() instanceof HomePageActivity);
        assertEquals("Sami Khalil", Utils.getUserFromLocalStorage(prefs).getName());
    }

    @Test
    public void passwordsThatDoNotMatchAreNotSent() throws Exception {
        ActivityController<Activity> edit = click(openSettings(), R.id.relative_layout_account_layout_settings_activity);
        type(edit, R.id.appcompat_edit_text_input_name_edit_profile_activity, "Sami Khalil");
        type(edit, R.id.appcompat_edit_text_input_password_edit_profile_activity, "secret9");
        type(edit, R.id.appcompat_edit_text_input_confirmation_pssword_edit_profile_activity, "secret8");

        AppHost.tap(edit.get().findViewById(R.id.btn_register_edit_profile_activity));
        AppHost.await(() -> true);

        // Mismatched passwords keep the edit screen open and the stored profile without the new
        // name.
        assertFalse(edit.get().isFinishing());
        assertFalse(prefs.getString(Configurations.USER_PROFILE_PREFERENCES_KEY, "").contains("Sami Khalil"));
    }

    @Test
    public void arabicChosenInSettingsIsStoredSchedulesARestartAndGoesWithEveryRequest() throws Exception {
        ActivityController<Activity> settings = openSettings();
        AppHost.tap(settings.get().findViewById(R.id.relative_layout_general_layout_settings_activity));
        AppHost.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.appcompat_txt_view_arabic_label_language_settings_fragment) != null);
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.appcompat_txt_view_arabic_label_language_settings_fragment));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.get().getSystemService(Context.ALARM_SERVICE));
        // One-slot array so the lambda can hand out the alarm whose intent opens
        // SplashScreenActivity.
        ShadowAlarmManager.ScheduledAlarm[] restartAlarm = new ShadowAlarmManager.ScheduledAlarm[1];
        AppHost.await(() -> (restartAlarm[0] = alarms.getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).getSavedIntent().getComponent()
                .getClassName().equals(SplashScreenActivity.class.getName())).findFirst().orElse(null)) != null);
        assertEquals("ar", prefs.getString("com.jaltato.client.palship.prefs.language", null));
        // Due no later than now, so the restart is immediate.
        assertTrue(restartAlarm[0].triggerAtTime <= System.currentTimeMillis());
        Intent restart = shadowOf(restartAlarm[0].operation).getSavedIntent();

        // Launching the alarm's intent plays the restart: afterwards the backend sees languageCode
        // ar, the drawer's settings label is Arabic and the layout runs right to left.
        ActivityController<Activity> splash = AppHost.launch(restart);
        ActivityController<Activity> home = AppHost.next(splash);
        assertEquals("ar", backend.lastHeader("languageCode"));
        assertEquals("الإعدادات", ((TextView) home.get().findViewById(R.id.nav_item_settings)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.get().getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void loggingOutFromSettingsClosesTheSessionAndOpensLogin() throws Exception {
        ActivityController<Activity> settings = openSettings();
        // Read before logout, so the server can be asked about this token afterwards.
        String token = Utils.getAccessToken(prefs);

        ActivityController<Activity> login = click(settings, R.id.relative_layout_logout_layout_settings_activity);

        assertTrue(login.get() instanceof LoginScreenActivity);
        assertNull(Utils.getAccessToken(prefs));
        assertNull(Utils.getUserFromLocalStorage(prefs));
        assertEquals(ScreenState.STATE_FIRST_TIME, Utils.getNextScreenState(prefs));
        // A 401 for the old token shows logout also ended the session on the server.
        HttpURLConnection call = (HttpURLConnection) new URL(backend.url() + "api/driver/pickups/is-supported").openConnection();
        call.setRequestProperty("Authorization-Token", token);
        assertEquals(401, call.getResponseCode());
    }

    @Test
    public void a401AnswerLogsOutAndRestartsAtTheSplash() throws Exception {
        ActivityController<Activity> settings = openSettings();
        // A token the backend does not know makes the next call answer 401.
        Utils.saveAccessToken(prefs, "expired");
        ActivityController<Activity> notifications = click(settings, R.id.relative_layout_notification_layout_settings_activity);

        assertEquals(notifications.get().getString(R.string.session_expired_msg), errorDialogMessage());
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        // Confirming the dialog restarts at the splash with token and user cleared, and the splash
        // then goes on to login.
        ActivityController<Activity> splash = AppHost.next(notifications);

        assertTrue(splash.get() instanceof SplashScreenActivity);
        assertNull(Utils.getAccessToken(prefs));
        assertNull(Utils.getUserFromLocalStorage(prefs));
        assertTrue(AppHost.next(splash).get() instanceof LoginScreenActivity);
    }

    @Test
    public void theHandlerLogsOutFromTheSettingsInItsDrawer() throws Exception {
        // The handler account reaches settings from the drawer the same way as the driver.
        ActivityController<Activity> home = AppHost.next(login("handler@demo.test", "handler123"));
        AppHost.openDrawer(home.get());
        AppHost.tap(home.get().findViewById(R.id.nav_item_settings));

        ActivityController<Activity> login = click(AppHost.next(home), R.id.relative_layout_logout_layout_settings_activity);

        assertTrue(login.get() instanceof LoginScreenActivity);
        assertNull(Utils.getAccessToken(prefs));
    }

    @Test
    public void theUserNameInSettingsOpensTheProfile() throws Exception {
        ActivityController<Activity> profile = click(openSettings(), R.id.appcompat_txt_view_user_name_settings_activity);

        assertTrue(profile.get() instanceof UserProfileActivity);
        // findViewsWithText adds to the list across the three searches, so 3 is the total of
        // matches for name, phone and email.
        ArrayList<View> shown = new ArrayList<>();
        for (String value : new String[]{"Sami Haddad", "0599000011", EMAIL}) {
            profile.get().getWindow().getDecorView().findViewsWithText(shown, value, View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(3, shown.size());
    }
}
