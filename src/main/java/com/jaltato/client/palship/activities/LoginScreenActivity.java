/*
 * Runs the login screen. A data-bound LoginViewModel validates the email, password and business
 * name and calls back into this activity through LoginViewListener, which either marks the failing
 * field or sends a LoginMessage through a Retrofit LoginServices call. A successful reply writes
 * the user, device profile, token, screen state, business name and company flags to shared
 * preferences. A second call then fetches server settings, after which the activity starts the
 * driver or handler home screen and finishes. In parallel, onCreate starts an FCM token fetch and
 * a GoogleApiClient whose connection leads to a permission check, a last-location read and a
 * location-settings check that can ask the user to turn GPS on.
 */
package com.jaltato.client.palship.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.handler.activities.HandlerHomeActivity;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.databinding.ActivityLoginScreenBinding;
import com.jaltato.client.palship.listeners.LoginViewListener;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.LoginViewModel;
import com.jaltato.client.palship.models.enums.ClientType;
import com.jaltato.client.palship.models.enums.ScreenState;
import com.jaltato.client.palship.models.enums.UserRole;
import com.jaltato.client.palship.models.server.side.models.LoginMessage;
import com.jaltato.client.palship.models.server.side.models.User;
import com.jaltato.client.palship.services.LoginServices;
import com.jaltato.client.palship.validator.EmailValidator;
import com.jaltato.client.palship.validator.PasswordValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements LoginViewListener for the model's validation callbacks, the GoogleApiClient callbacks
 * that start the location flow, and LocationListener, whose fixes only replace myLocation.
 */
public class LoginScreenActivity extends LocaleChangeSupportActivityBase implements LoginViewListener ,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate, so they are null before
     * that call and after unbind.
     */
    @BindView(R.id.appcompat_edit_text_input_saas_login_screen_activity)
    AppCompatEditText businessNameAppCompatEditText;

    @BindView(R.id.text_input_layout_company_name_login_screen_activity)
    TextInputLayout companyNameTextInputLayout;

    @BindView(R.id.text_input_layout_user_name_login_screen_activity)
    TextInputLayout loginEmailTextInputLayout;
    @BindView(R.id.text_input_layout_password_login_screen_activity)
    TextInputLayout loginPasswordTextInputLayout;
    @BindView(R.id.appcompat_button_btn_login_login_screen_activity)
    AppCompatButton loginAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_password_forgot_login_activity)
    AppCompatTextView forgetPasswordAppCompatTextView;

    /**
     * Holds the same object as thisActivity, so anonymous callbacks can reach the activity without
     * qualifying this.
     */
    private Context context;
    /**
     * Created in onCreate and handed to the binding; loginUser reads the email, password and
     * business name from it when it builds the request.
     */
    LoginViewModel loginViewModel;
    /**
     * Created lazily by getLoginService and reused by both the login call and the settings call.
     */
    private LoginServices loginService;

    @BindString(R.string.authentication_msg)
    String authenticationMessage;
    @BindString(R.string.login_msg)
    String loginMessage;
    /**
     * onMessage shows this and the two neighbouring invalid messages as field errors; all five
     * strings are loaded from resources at bind time.
     */
    @BindString(R.string.invalid_email_msg)
    String inValidEmailMessage;
    @BindString(R.string.invalid_password_msg)
    String inValidPasswordMessage;
    @BindString(R.string.invalid_company_name_msg)
    String invalidCompanyNameMessage;

    /**
     * Written through Utils.saveNextScreenState only after a successful login.
     */
    private final static ScreenState STATE = ScreenState.STATE_LOGGED_IN;

    private final static String LOG_TAG = "LoginScreenActivity";
    /**
     * Starts empty and is replaced only when the Firebase instance-ID task succeeds, so a login
     * sent before then carries the initial value.
     */
    private String fcmToken = "";
    /**
     * Reassigned from the system service on every call to CheckLocationStatus.
     */
    private LocationManager locationManager;

    // variables for GPS settings
    private Task<LocationSettingsResponse> result;

    /**
     * Auto-managed by this activity, so its connection follows the activity lifecycle; onConnected
     * is where the location flow begins.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Holds the most recent fix from either the last-location callback or onLocationChanged.
     */
    private Location myLocation;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Passed to startResolutionForResult inside the settings callback, where this refers to the
     * listener rather than the activity.
     */
    private Activity thisActivity;

    /**
     * Order matters: the binding must set the content view before ButterKnife.bind can find views,
     * and the listener is set on the model before the model goes to the binding so that model
     * callbacks reach this activity. setUpUiActions needs the bound forget-password view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLoginScreenBinding loginScreenBinding = DataBindingUtil
                .setContentView(this, R.layout.activity_login_screen);
        context = this;
        thisActivity = this;
        loginViewModel = new LoginViewModel(new EmailValidator(), new PasswordValidator());
        loginViewModel.setViewListener(this);
        loginScreenBinding.setLoginViewModel(loginViewModel);
        ButterKnife.bind(this);
        setupFCCMToken();
        setUpUiActions();
        setUpGClient();
    }

    /**
     * Requests the instance ID asynchronously; on failure it only logs a warning, and fcmToken
     * keeps its current value.
     */
    private void setupFCCMToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(LOG_TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        fcmToken = task.getResult().getToken();

                    }
                });
    }

    /**
     * Runs on every return to the screen, so the saved business name is applied to the model again
     * each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSavedData();
    }

    /**
     * Prefill the business name from the saved preferences.
     */
    private void getSavedData() {
        // sharedPreferences is an inherited field; loading it here, before any button click, also
        // makes it available to the login callbacks that write to it.
        if (sharedPreferences == null) {
            sharedPreferences = Utils.getAppSharedPreferences(context);
        }
        String businessName = Utils.getUserSaasName(sharedPreferences);
        // A null saved name leaves the model's current business name unchanged.
        if (loginViewModel != null && businessName != null) {
            loginViewModel.setBusinessName(businessName);

        }
    }

    /**
     * Setup UI Actions.
     */
    private void setUpUiActions() {
        // Opens ForgetPasswordActivity without finishing this one, so pressing back returns here.
        forgetPasswordAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentForgetPassword = new Intent(context,
                        ForgetPasswordActivity.class);
                startActivity(intentForgetPassword);
            }
        });

    }

    /**
     * show Authenticate dialog
     */
    private void showAuthenticationDialog() {
        // Goes straight to loginUser, which shows the progress dialog.
        loginUser();
    }

    /**
     * login the user by entered values
     */
    private void loginUser() {
        // Each branch of both callbacks below hides this dialog; on success, loadServerSettings
        // hides it once more.
        Utils.showPalShipDialog(context);

        LoginMessage loginMessage = new LoginMessage();
        // The device info takes fcmToken as it stands at click time.
        loginMessage.setDevice(Utils.getDeviceInfo(context, fcmToken));
        loginMessage.setClientType(ClientType.MOBILE);
        loginMessage.setEmail(loginViewModel.getEmail());
        loginMessage.setPassword(loginViewModel.getPassword());
        loginMessage.setBusinessName(loginViewModel.getBusinessName());
        // Retrofit runs the request off the main thread and delivers the callbacks on it, so the
        // preference writes and dialogs below run on the UI thread.
        Call<LoginMessage> call = getLoginService().loginUser(loginMessage);
        call.enqueue(new Callback<LoginMessage>() {
            @Override
            public void onResponse(Call<LoginMessage> call, Response<LoginMessage> response) {
                Utils.hidePalshipDialog();
                // A successful status with a null body only hides the dialog, leaving the user on
                // this screen.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        User user = response.body().getUser();
                        Utils.saveDeviceProfile(context, response.body().getDevice());
                        Utils.saveUserCountryToLocalStorage(sharedPreferences, user.getCountry());
                        Utils.saveUserToLocalStorage(sharedPreferences, user);
                        Utils.saveAccessToken(sharedPreferences, response.body().getAuthToken());
                        // STATE marks the user as logged in for the next screen decision.
                        Utils.saveNextScreenState(sharedPreferences, STATE);
                        Utils.saveUserSaasName(sharedPreferences, loginViewModel.getBusinessName());

                        // Copies the company feature flags from the user object into one
                        // CompanyConfiguration, which is saved as a single unit.
                        CompanyConfiguration companyConfiguration = new CompanyConfiguration();
                        companyConfiguration.setBundlePodEnabled(response.body().getUser().getBundlePodEnabled());
                        companyConfiguration.setDriverCanRequestCodChange(response.body().getUser().getDriverCanRequestCodChange());
                        companyConfiguration.setDriverCanReturnPackage(response.body().getUser().getDriverCanReturnPackage());
                        companyConfiguration.setPartialDeliveryEnabled(response.body().getUser().getPartialDeliveryEnabled());
                        companyConfiguration.setForceDriversAttachDraftPackage(response.body().getUser().getForceDriversAttachDraftPackage());
                        companyConfiguration.setCurrency(response.body().getUser().getCurrency());
                        companyConfiguration.setFulfilmentEnabled(response.body().getUser().getFulfilmentEnabled());
                        companyConfiguration.setDriverPickupAcceptedPackages(response.body().getUser().getDriverPickupAcceptedPackages());
                        companyConfiguration.setCompanyDomain(response.body().getUser().getCompanyDomain());
                        companyConfiguration.setTrucking(response.body().getUser().getTrucking());
                        companyConfiguration.setPromptNoteForDriverInPackageDelivery(response.body().getUser().getPromptNoteForDriverInPackageDelivery());
                        companyConfiguration.setDistributor(response.body().getUser().getDistributor());
                        companyConfiguration.setShowPaymentTypesWhenDriverDeliver(response.body().getUser().getShowPaymentTypesWhenDriverDeliver());
                        companyConfiguration.setIsEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan(response.body().getUser().getIsEnableDeliveryVerificationPinCodeForPkgsWithCodGreaterThan());
                        companyConfiguration.setEnableDeliveryVerificationPinCodeForPkgs(response.body().getUser().getEnableDeliveryVerificationPinCodeForPkgs());
                        companyConfiguration.setSignatureOnPackageDeliveryDisabled(response.body().getUser().getSignatureOnPackageDeliveryDisabled());
                        companyConfiguration.setDriverCanFailPackageDisabled(response.body().getUser().getDriverCanFailPackageDisabled());
                        companyConfiguration.setDriverPickupPackagesByScanDisabled(response.body().getUser().getDriverPickupPackagesByScanDisabled());
                        Utils.saveCompanyConfigurationToLocalStorage(sharedPreferences, companyConfiguration );

                        // Navigation waits for the settings call, so the home screen starts with
                        // Utils.showPickupsFromStores already set.
                        loadServerSettings(response.body().getUser().getRole());

                    }
                } else {
                    // For a non-success status, the error body is parsed as JSON and its error
                    // field is shown in a toast; if reading or parsing throws, the network dialog
                    // with the HTTP code is shown instead.
                    if (response.errorBody() != null) {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, jObjError.optString("error"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }

                    } else {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginMessage> call, Throwable t) {
                // Any transport failure is reported with the timed-out code, whatever its actual
                // cause.
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });


    }



    /**
     * Fetches a flag map and navigates afterwards on success, error status or failure alike. A
     * DRIVER role opens HomePageActivity; any other role, including null, opens
     * HandlerHomeActivity.
     */
    private void loadServerSettings(UserRole role){
        Call<HashMap<String,Boolean>> serverSettingCall =  getLoginService().getMainSettingsFromServer();
        serverSettingCall.enqueue(new Callback<HashMap<String, Boolean>>() {
            @Override
            public void onResponse(Call<HashMap<String, Boolean>> call, Response<HashMap<String, Boolean>> response) {
                if (response.isSuccessful()) {
                    HashMap<String, Boolean> responseMap = response.body();
                    if (responseMap != null) {
                        // Only the isPickupSupported key is read. For example, a body of
                        // {isPickupSupported: true} sets true, while {} sets false, as do a null
                        // body, an error status and a failure.
                        Utils.showPickupsFromStores = responseMap.containsKey("isPickupSupported") ? responseMap.get("isPickupSupported") : false;
                    } else {
                        Utils.showPickupsFromStores = false;
                    }
                } else {
                    Utils.showPickupsFromStores = false;
                }

                Utils.hidePalshipDialog();
                if (role == UserRole.DRIVER) {
                    startActivity(new Intent(context, HomePageActivity.class));
                } else {
                    startActivity(new Intent(context, HandlerHomeActivity.class));
                }
                // Finishing removes the login screen, so pressing back from the home screen does
                // not return here.
                finish();


            }

            @Override
            public void onFailure(Call<HashMap<String, Boolean>> call, Throwable t) {
                Utils.showPickupsFromStores = false;
                Utils.hidePalshipDialog();
                if (role == UserRole.DRIVER) {
                    startActivity(new Intent(context, HomePageActivity.class));
                } else {
                    startActivity(new Intent(context, HandlerHomeActivity.class));
                }
                finish();
            }
        });
    }

    /**
     * Built on first use with the activity context and cached for later calls.
     */
    private LoginServices getLoginService() {
        if (loginService == null) {
            loginService = new ClientJSONServicesGenerator().createService(context, LoginServices.class);
        }
        return loginService;
    }

    /**
     * Ends this activity directly instead of using the inherited back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Clears any field errors left by an earlier onMessage before starting the login request.
     */
    @Override
    public void onLoginButtonClickAction() {
        loginEmailTextInputLayout.setErrorEnabled(false);
        loginPasswordTextInputLayout.setErrorEnabled(false);
        companyNameTextInputLayout.setErrorEnabled(false);
        showAuthenticationDialog();
    }

    /**
     * Shows one error at a time, checked in the order email, password, company name. invalidEmail
     * wins even when the other flags are also true, and when both the email and password flags are
     * false the company-name error is shown regardless of invalidCompanyName.
     */
    @Override
    public void onMessage(boolean invalidEmail, boolean invalidPassword, boolean invalidCompanyName) {
        if (invalidEmail) {
            loginEmailTextInputLayout.setErrorEnabled(true);
            loginEmailTextInputLayout.setError(inValidEmailMessage);
            return;
        }
        if (invalidPassword) {
            loginPasswordTextInputLayout.setErrorEnabled(true);
            loginPasswordTextInputLayout.setError(inValidPasswordMessage);
            return;

        }
        companyNameTextInputLayout.setErrorEnabled(true);
        companyNameTextInputLayout.setError(invalidCompanyNameMessage);


    }


    /**
     * Builds a client auto-managed with clientId 0, registers this activity for connection and
     * failure callbacks, and connects; a successful connection leads to onConnected.
     */
    private synchronized void setUpGClient() {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0 /* clientId */, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /**
     * Begins the location chain: checkPermissions, then getMyLocation once permission is held.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkPermissions();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is ignored, so onConnected never runs and no location is read.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = location;

        if (myLocation != null) {
            Double latitude = myLocation.getLatitude();
            Double longitude = myLocation.getLongitude();
        }
    }

    /**
     * check the location of the device is on or not
     *
     * @return true if the location permission is granted and GPS is enabled, always true below API 23
     */
    public boolean CheckLocationStatus() {
        boolean isGPSStarted = false;
        // Covers a call made before onCreate has set context.
        if (this.context == null) {
            this.context = this;
        }

        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        // Runtime permissions only exist from API 23 on, so below that the permission and GPS
        // checks are both skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                isGPSStarted = true;
            }
        } else {
            isGPSStarted = true;
        }

        return isGPSStarted;
    }

    /**
     * Works only when the client is connected and fine location is granted; otherwise it returns
     * without doing anything. It reads the last known location and checks whether the current
     * settings support a high-accuracy request every 3000 ms, without subscribing to updates.
     */
    private void getMyLocation() {
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                int permissionLocation = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionLocation == PackageManager.PERMISSION_GRANTED) {
                    fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {

                            myLocation = location;

                        }
                    });


                    // The request here only describes the settings needed; this method never
                    // passes it to a location update subscription.
                    LocationRequest locationRequest = new LocationRequest();
                    locationRequest.setInterval(3000);
                    locationRequest.setFastestInterval(3000);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                    // Asks for the settings dialog to be shown whenever a resolution is needed.
                    builder.setAlwaysShow(true);

                    result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
                    result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {

                        @Override
                        public void onComplete(@NonNull Task<LocationSettingsResponse> task) {

                            try {
                                // getResult throws ApiException when the settings are not
                                // satisfied; a normal return needs no further action.
                                LocationSettingsResponse response = task.getResult(ApiException.class);
                            } catch (ApiException exception) {
                                switch (exception.getStatusCode()) {
                                    // Only RESOLUTION_REQUIRED is handled. It opens the system
                                    // dialog, whose answer comes back to onActivityResult under
                                    // GPS_SETTINGS; other status codes, and failures to launch the
                                    // dialog, are dropped.
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        try {
                                            ResolvableApiException resolvable = (ResolvableApiException) exception;

                                            resolvable.startResolutionForResult(thisActivity,
                                                    Configurations.GPS_SETTINGS);
                                        } catch (IntentSender.SendIntentException e) {
                                        } catch (ClassCastException e) {
                                        }
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Configurations.GPS_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        getMyLocation();
                        break;

                    }
                    case Activity.RESULT_CANCELED: {
                        finish();
                        break;

                    }
                }
                break;

        }
    }

    /**
     * If fine location is missing, it is requested and the answer arrives in
     * onRequestPermissionsResult; if it is already granted, getMyLocation runs at once.
     */
    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                        (new String[listPermissionsNeeded.size()]), Configurations.LOACATION_PERMISSION_REQUEST_CODE);
            }
        } else {
            getMyLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checks the first permission again instead of reading grantResults. An empty permissions
        // array does nothing, and a denial leaves location unread with no further prompt.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED)
            switch (requestCode) {
                case Configurations.LOACATION_PERMISSION_REQUEST_CODE:
                    getMyLocation();
                    break;


            }
    }
}
