/*
 * Shows a splash layout and asks the server for a settings map that sets
 * Utils.showPickupsFromStores. Only once that request completes does it wait about three seconds
 * on a background thread and then open either the login screen or a home screen, chosen from the
 * stored next screen state and the stored user's role. For a logged-in user it also starts a
 * company configuration request and saves the result to shared preferences. The activity finishes
 * itself when paused.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.handler.activities.HandlerHomeActivity;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.enums.ScreenState;
import com.jaltato.client.palship.models.enums.UserRole;
import com.jaltato.client.palship.services.LoginServices;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends LocaleChangeSupportActivityBase {
    private static final String LOG_TAG = SplashScreenActivity.class.getSimpleName();
    private Intent intent;
    public Context context;
    private LoginServices loginService;
    private SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        context = SplashScreenActivity.this;
        sharedPreferences = Utils.getAppSharedPreferences(SplashScreenActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause closes the splash as soon as the next screen covers it or the app
        // goes to the background, so Back cannot return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends the settings request, and the timer starts only from its callbacks.
        loadServerSettings();
    }

    private void loadServerSettings() {
        getLoginService().getMainSettingsFromServer()
                .enqueue(new Callback<HashMap<String, Boolean>>() {
                    @Override
                    public void onResponse(Call<HashMap<String, Boolean>> call, Response<HashMap<String, Boolean>> response) {
                        if(response.isSuccessful()){
                            HashMap<String, Boolean> settingsMap = response.body();
                            if (settingsMap != null){
                                // A missing key counts as false, while a present key is unboxed. A
                                // body holding isPickupSupported set to true turns the flag on.
                                boolean isPickupssupported = (settingsMap.containsKey("isPickupSupported") ? settingsMap.get("isPickupSupported") : false );
                                Utils.showPickupsFromStores = isPickupssupported;
                            }
                            else {
                                Utils.showPickupsFromStores = false;
                            }
                        }
                        else {
                            Utils.showPickupsFromStores = false;
                        }

                        // Navigation starts after every outcome of the settings call, whether it
                        // succeeded, returned an error code or failed.
                        startSplashScreen();
                    }

                    @Override
                    public void onFailure(Call<HashMap<String, Boolean>> call, Throwable t) {
                        Utils.showPickupsFromStores = false;

                        startSplashScreen();
                    }
                });
    }

    private LoginServices getLoginService() {
        if (loginService == null) {
            loginService = new ClientJSONServicesGenerator().createService(context, LoginServices.class);
        }
        return loginService;
    }

    private void startSplashScreen() {

        Thread logoTimer = new Thread() {
            @Override
            public void run() {

                try {
                    // The 3000 ms wait runs on this worker thread, so the UI thread is not blocked
                    // while the splash shows.
                    sleep(3000);
                } catch (InterruptedException e) {
                    Log.e("Error : ", e.getMessage() != null ? e.getMessage() : "");


                } finally {

                    ScreenState nextScreenState = Utils.getNextScreenState(sharedPreferences);
                    if(context == null)
                        context = getApplicationContext();

                    // Only the first-time and logged-in states open a screen; any other state
                    // starts nothing and the splash stays until paused.
                    switch (nextScreenState) {

                        case STATE_FIRST_TIME:
                            intent = new Intent(context, LoginScreenActivity.class);
                            startActivity(intent);
                            break;

                        case STATE_LOGGED_IN:
                            // The configuration request is fire-and-forget, and the next screen
                            // opens without waiting for it.
                            getCompanyConfiguration();
                            // A stored user with the HANDLER role goes to HandlerHomeActivity,
                            // while a missing preferences object, user or role, or any other role,
                            // leads to HomePageActivity.
                            if(sharedPreferences != null && Utils.getUserFromLocalStorage(sharedPreferences) != null && Utils.getUserFromLocalStorage(sharedPreferences).getRole() != null && Utils.getUserFromLocalStorage(sharedPreferences).getRole() == UserRole.HANDLER){
                                intent = new Intent(context, HandlerHomeActivity.class);
                            }
                            else {
                                intent = new Intent(context, HomePageActivity.class);
                            }
                            // FLAG_ACTIVITY_SINGLE_TOP reuses the home activity if it is already
                            // at the top of the task rather than stacking a second copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            break;

                        default:
                            break;
                    }
                }
            }
        };

        logoTimer.start();
    }

    private void getCompanyConfiguration(){
        getLoginService().getCompanyConfiguration()
                .enqueue(new Callback<CompanyConfiguration>() {
                    @Override
                    public void onResponse(Call<CompanyConfiguration> call, Response<CompanyConfiguration> response) {
                        // Only a successful response is saved; error codes and failures leave the
                        // stored configuration unchanged.
                        if (response.isSuccessful()) {
                            CompanyConfiguration companyConfiguration = response.body();
                            Utils.saveCompanyConfigurationToLocalStorage(sharedPreferences, companyConfiguration);
                        }
                    }

                    @Override
                    public void onFailure(Call<CompanyConfiguration> call, Throwable t) {

                    }
                });
    }
}
