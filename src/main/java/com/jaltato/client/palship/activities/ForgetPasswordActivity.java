/*
 * Runs the forgotten-password screen: a ForgetPasswordModel, attached through data binding, holds
 * the email, validates it with EmailValidator and calls back into this activity through
 * ForgetPasswordListener. onSendCodeClickListener posts the email to LoginServices.forgetPassword
 * and, on success, opens InsertValidationCodeActivity. The "have code" link opens the same screen
 * with no request when the model reports no email error. onMessage and the link's error branch
 * both put the invalid-email message on the email field.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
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
import com.jaltato.client.palship.databinding.ActivityForgetPasswordBinding;
import com.jaltato.client.palship.listeners.ForgetPasswordListener;
import com.jaltato.client.palship.models.ForgetPasswordModel;
import com.jaltato.client.palship.services.LoginServices;
import com.jaltato.client.palship.validator.EmailValidator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity resposible to display forget password screen and make user reset password request ..etc
 */
public class ForgetPasswordActivity extends LocaleChangeSupportActivityBase implements ForgetPasswordListener {

    private  static final String LOG_TAG = ForgetPasswordActivity.class.getSimpleName();
    /**
     * Set in setupViewModel; used for intents, dialogs and the service factory.
     */
    private Context context;
    private LoginServices loginService;
    /**
     * Holds the same ForgetPasswordModel as forgetPasswordModel once setupViewModel runs, so
     * reading the email through either gives the same value.
     */
    private ActivityForgetPasswordBinding activityForgetPasswordBinding;
    private ForgetPasswordModel forgetPasswordModel;

    @BindView(R.id.text_input_layout_user_name_forget_password_activity)
    TextInputLayout emailTextInputLayout;
    @BindView(R.id.appcompat_txt_view_have_code_forget_password_activity)
    AppCompatTextView haveCodeAppCompatTextView;

    @BindString(R.string.invalid_email_msg)
    String inValidEmailMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout and returns its binding; ButterKnife.bind later runs against this
        // same layout.
        activityForgetPasswordBinding = DataBindingUtil.setContentView(this, R.layout.activity_forget_password);
        setupViewModel(activityForgetPasswordBinding);
        // Must come after setupViewModel, whose ButterKnife.bind call fills
        // haveCodeAppCompatTextView.
        setupUiActions();
    }

    private void setupUiActions() {
        haveCodeAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only the model's email error flag; when it is off, the user goes straight
                // to code entry and no new code is requested.
                if(!activityForgetPasswordBinding.getViewModel().isEmailErrorEnabled()) {
                    openInsertVerificationCodeActivityWithoutSendCode();
                }else {
                    emailTextInputLayout.setErrorEnabled(true);
                    emailTextInputLayout.setError(inValidEmailMessage);
                }
            }
        });
    }

    private void openInsertVerificationCodeActivityWithoutSendCode() {
        Intent insertCodeIntent = new Intent(context,InsertValidationCodeActivity.class);
        // Both paths pass the email under this same extra key, so InsertValidationCodeActivity
        // receives it the same way from either one.
        insertCodeIntent.putExtra("InsertValidationCodeActivity.param.email", activityForgetPasswordBinding.getViewModel().getEmail());
        startActivity(insertCodeIntent);
    }

    private void setupViewModel(ActivityForgetPasswordBinding forgetPasswordBinding) {
        context = this;
        forgetPasswordModel = new ForgetPasswordModel(new EmailValidator());
        // Registers this activity as the model's listener, which is how onSendCodeClickListener
        // and onMessage get called.
        forgetPasswordModel.setViewListener(this);
        forgetPasswordBinding.setViewModel(forgetPasswordModel);
        ButterKnife.bind(this);
    }

    @Override
    public void onSendCodeClickListener() {
        // Clears any earlier invalid-email error before sending.
        emailTextInputLayout.setErrorEnabled(false);
        openInsertVerificationCodeActivity();
    }

    private void openInsertVerificationCodeActivity() {
        Utils.showPalShipDialog(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("email",forgetPasswordModel.getEmail());
        // The call runs asynchronously; every callback path hides the progress dialog first.
        getLoginService().forgetPassword(params).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    Intent insertCodeIntent = new Intent(context,InsertValidationCodeActivity.class);
                    insertCodeIntent.putExtra("InsertValidationCodeActivity.param.email", activityForgetPasswordBinding.getViewModel().getEmail());
                    startActivity(insertCodeIntent);
                }else if(response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST){
                    Utils.showNetworkErrorDialog(context,response.code(),getResources().getString(R.string.inncorect_email_address_msg));
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Any transport failure is reported as a timeout.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });    }

    private LoginServices getLoginService() {
        // Created on the first request and reused; it needs context, which setupViewModel sets.
        if (loginService == null) {
            ClientJSONServicesGenerator loginClientJSONServicesGenerator = new ClientJSONServicesGenerator();
            loginService = loginClientJSONServicesGenerator.createService(context, LoginServices.class);
        }
        return loginService;
    }

    @Override
    public void onMessage() {
        emailTextInputLayout.setErrorEnabled(true);
        emailTextInputLayout.setError(inValidEmailMessage);
    }
}
