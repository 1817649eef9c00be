/*
 * Runs the login and splash screens under Robolectric against a Backend that AppHost starts before
 * each test and stops after it, then checks what the screens stored in the app's shared
 * preferences. Each test launches a screen through start, drives it with AppHost helpers, and
 * follows the activity it opens with AppHost.next. Assertions read the stored user, token,
 * next-screen state, company name and company configuration back through Utils.
 * Utils.showPickupsFromStores is a static flag, so the splash test clears it itself before the
 * second start to show that the start sets it again.
 */
package com.jaltato.client.palship.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.handler.activities.HandlerHomeActivity;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.enums.ScreenState;
import com.jaltato.client.palship.models.enums.UserRole;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    /**
     * Started in startBackend and stopped in stopBackend around every test.
     */
    private Backend backend;
    /**
     * Read back after each flow to check what the screens stored.
     */
    private SharedPreferences prefs;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.startBackend();
        prefs = Utils.getAppSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Builds an explicit intent for the screen and lets AppHost create and show it; AppHost.next
     * follows the returned controller to the screen it opens.
     */
    private ActivityController<Activity> start(Class<? extends Activity> screen) throws Exception {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void theDriverLogsInAndLandsOnTheDriverHomeWithTheSessionStored() throws Exception {
        ActivityController<Activity> login = start(LoginScreenActivity.class);
        AppHost.typeLogin(login.get(), "demo", "driver@demo.test", "driver123");

        // The login screen must be finishing as well, so Back does not return to it once the home
        // is shown.
        ActivityController<Activity> home = AppHost.next(login);

        assertTrue(home.get() instanceof HomePageActivity);
        assertTrue(login.get().isFinishing());
        assertEquals(UserRole.DRIVER, Utils.getUserFromLocalStorage(prefs).getRole());
        assertEquals(48, Utils.getAccessToken(prefs).length());
        assertEquals(ScreenState.STATE_LOGGED_IN, Utils.getNextScreenState(prefs));
        assertEquals("demo", Utils.getUserSaasName(prefs));
        assertEquals("NIS", Utils.getCompanyConfigurationFromLocalStorage(prefs).getCurrency());
        // A static flag filled from the server settings at login, which is why the splash test
        // resets it before checking it a second time.
        assertTrue(Utils.showPickupsFromStores);
        assertNotNull(home.get().findViewById(R.id.toggle_button_online_status_driver_home_screen));
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStaysOnLogin() throws Exception {
        ActivityController<Activity> login = start(LoginScreenActivity.class);
        AppHost.typeLogin(login.get(), "demo", "driver@demo.test", "wrong-password");

        // The server's reply arrives asynchronously, so the test waits for any toast before
        // reading its text.
        AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.get().isFinishing());
        // A failed login stores no token and leaves the state at first time, so a later start
        // still routes to login.
        assertNull(Utils.getAccessToken(prefs));
        assertEquals(ScreenState.STATE_FIRST_TIME, Utils.getNextScreenState(prefs));
    }

    @Test
    public void theSplashRoutesAFirstStartToLoginAndALaterStartOfTheHandlerToTheHandlerHome() throws Exception {
        // On a first start the splash opens login directly, and the pickups flag is still unset
        // because no settings were loaded yet.
        ActivityController<Activity> login = AppHost.next(start(SplashScreenActivity.class));
        assertTrue(login.get() instanceof LoginScreenActivity);
        assertFalse(Utils.showPickupsFromStores);

        AppHost.typeLogin(login.get(), "demo", "handler@demo.test", "handler123");
        assertTrue(AppHost.next(login).get() instanceof HandlerHomeActivity);

        // A later start loads the server settings and the company configuration again.
        Utils.showPickupsFromStores = false;
        // Storing a configuration with a changed currency means the final await can pass only if
        // the later start fetches the configuration again and overwrites it.
        CompanyConfiguration outdated = Utils.getCompanyConfigurationFromLocalStorage(prefs);
        outdated.setCurrency("JOD");
        Utils.saveCompanyConfigurationToLocalStorage(prefs, outdated);
        // With the handler's session already stored, this start skips login and goes straight to
        // the handler home.
        ActivityController<Activity> home = AppHost.next(start(SplashScreenActivity.class));

        assertTrue(home.get() instanceof HandlerHomeActivity);
        assertTrue(Utils.showPickupsFromStores);
        // Awaited rather than asserted, because the configuration may be saved after the home
        // screen is already shown.
        AppHost.await(() -> "NIS".equals(Utils.getCompanyConfigurationFromLocalStorage(prefs).getCurrency()));
    }
}
