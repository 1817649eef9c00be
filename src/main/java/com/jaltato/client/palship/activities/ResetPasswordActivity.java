/*
 * Lets a user set a new password, using the email and verification code that the launching intent
 * carries. onCreate inflates the layout through data binding, reads the extras, then creates a
 * NewPasswordViewModel with a PasswordValidator and registers this activity as its
 * ResetPasswordListener. Through that listener, onButtonUpdatePasswordClickListener sends the
 * email, code and new password to LoginServices, and onMessage shows the invalid-password error on
 * the input layout. A successful reset returns to LoginScreenActivity; failures show an error
 * dialog.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.databinding.DataBindingUtil;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.databinding.ActivityResetPasswordBinding;
import com.jaltato.client.palship.listeners.ResetPasswordListener;
import com.jaltato.client.palship.models.NewPasswordViewModel;
import com.jaltato.client.palship.services.LoginServices;
import com.jaltato.client.palship.validator.PasswordValidator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends LocaleChangeSupportActivityBase implements ResetPasswordListener {


    /**
     * Intent extra keys; the launching screen must put the email and the verification code under
     * these names.
     */
    public static final String PARAM_EMAIL_ADDRESS =  "ResetPasswordActivity.email";
    public static final String PARAM_VERIFICATION_CODE = "ResetPasswordActivity.code";

    private static final String LOG_TAG = "ResetPasswordActivity";
    @BindView(R.id.text_input_layout_new_password_reset_password_activity)
    TextInputLayout newPasswordTextInputLayout;
    @BindString(R.string.invalid_password_msg)
    String invalidPassword;
    private String emailAddress;
    private String verificationCode;

    /**
     * Set in setupResetPasswordViewModel and used for dialogs and for building the service, so it
     * is null until that method runs.
     */
    private Context context;
    private ActivityResetPasswordBinding activityResetPasswordBinding;
    private NewPasswordViewModel newPasswordViewModel;
    private LoginServices loginService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Sets the content view and returns its binding; the views must exist before
        // ButterKnife.bind runs later in setup.
        activityResetPasswordBinding  =  DataBindingUtil.setContentView(this, R.layout.activity_reset_password);

        getIntentData();
        setupResetPasswordViewModel();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without an intent, the email and code stay null and are sent as such in the reset
        // request.
        if (intent == null) return;
        try {

            emailAddress = intent.getStringExtra(PARAM_EMAIL_ADDRESS);
            verificationCode = intent.getStringExtra(PARAM_VERIFICATION_CODE);

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }
    private void setupResetPasswordViewModel() {
        // Assigned here rather than at the top of onCreate, so anything that uses context has to
        // run after this method.
        this.context = this;

        newPasswordViewModel = new NewPasswordViewModel(new PasswordValidator());
        newPasswordViewModel.setViewListener(this);

        activityResetPasswordBinding.setResetPasswordViewModel(newPasswordViewModel);

        // Fills newPasswordTextInputLayout and invalidPassword. Both listener callbacks
        // dereference the layout, so they must not fire before this line.
        ButterKnife.bind(this);
    }

    @Override
    public void onButtonUpdatePasswordClickListener() {
        // Clears any earlier validation error before a new attempt.
        newPasswordTextInputLayout.setErrorEnabled(false);
        // The progress dialog is hidden again in both onResponse and onFailure.
        Utils.showPalShipDialog(context);

        HashMap<String, String> params = new HashMap<>();
        // Parameter names are the keys that the resetPassword request is built from.
        params.put("email", emailAddress);
        params.put("verificationCode", verificationCode);
        params.put("password", newPasswordViewModel.getNewPassword());

        getLoginService().resetPassword(params).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    Intent loginScreenIntent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                    // CLEAR_TOP means that if a login screen is already in the task, the
                    // activities above it, this one included, are removed rather than stacked.
                    loginScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginScreenIntent);

                } else {
                    // A forbidden response is treated as a wrong verification code and gets its
                    // own message; every other error code gets the generic dialog for that code.
                    if(response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN){
                        Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.invalid_validation_code_msg));
                    }else {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Any transport failure is reported with the timed-out code, whatever its real
                // cause.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });

    }

    /**
     * Creates the service once and reuses it afterwards; it needs context, which setup assigns
     * first.
     */
    private LoginServices getLoginService() {
        if (loginService == null) {
            loginService = new ClientJSONServicesGenerator().createService(context, LoginServices.class);
        }
        return loginService;
    }

    @Override
    public void onMessage() {
        // Turns the error area on before setting the text, the reverse of the reset done before
        // each request.
        newPasswordTextInputLayout.setErrorEnabled(true);
        newPasswordTextInputLayout.setError(invalidPassword);
    }
}
