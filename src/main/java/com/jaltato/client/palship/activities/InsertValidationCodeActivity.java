/*
 * Asks the user for the verification code that was emailed to them, and passes that code together
 * with the email to the reset-password screen. The data-bound view model gets this activity as its
 * listener and calls back either onNextClickListener, which opens the next screen, or onMessage,
 * which shows the invalid-code error. The code is not checked against the server here. A "haven't
 * received the code" link requests a new code through forgetPassword using the same email.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.jaltato.client.palship.databinding.ActivityInsertValidationCodeBinding;
import com.jaltato.client.palship.listeners.InsertCodeValidationListener;
import com.jaltato.client.palship.models.InsertValidationCodeViewModel;
import com.jaltato.client.palship.services.LoginServices;
import com.jaltato.client.palship.validator.NameValidator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InsertValidationCodeActivity extends LocaleChangeSupportActivityBase implements InsertCodeValidationListener {

  private static final String LOG_TAG = InsertValidationCodeActivity.class.getSimpleName();

  /**
   * Intent extra key for the email address the code was sent to.
   */
  public static final String PARAM_EMAIL_ADDRESS = "InsertValidationCodeActivity.param.email";

  /**
   * Filled from resources by the ButterKnife binding, like the view fields below.
   */
  @BindString(R.string.invalid_code_msg)
  String invalidCode;
  @BindView(R.id.text_input_layout_code_insert_validation_code_activity)
  TextInputLayout insertCodeTextInputLayout;
  private InsertValidationCodeViewModel insertValidationCodeViewModel;
  @BindView(R.id.appcompat_txt_view_have_not_received_code_insert_validation_code_activity)
  AppCompatTextView haventCodeAppCompatTextView;
  @BindView(R.id.appcompat_txt_view_insert_code_details_insert_validation_code_activity)
  AppCompatTextView insertCodeDetailsMessageAppCompatTextView;
  private String emailAddress;
  private LoginServices loginService;
  private Context context;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Data binding inflates the layout and sets it as content, so the views exist before
    // ButterKnife.bind runs in setupViewModel.
    ActivityInsertValidationCodeBinding activityInsertValidationCodeBinding = DataBindingUtil.setContentView(this, R.layout.activity_insert_validation_code);
    // Must run before getIntentData and the click setup, because it sets context and binds the
    // views those steps use.
    setupViewModel(activityInsertValidationCodeBinding);
    getIntentData();
    setUpUiComponentClickAction();
  }

  private void setUpUiComponentClickAction() {
    haventCodeAppCompatTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        resendVerificationCode();
      }
    });
  }

  /**
   * Sends {"email": emailAddress} to forgetPassword. A success only hides the dialog, and a 400
   * reply is shown as an incorrect-email message.
   */
  private void resendVerificationCode() {
    Utils.showPalShipDialog(context);
    HashMap<String , String> emailMap = new HashMap<>();
    emailMap.put("email" , emailAddress);

    getLoginService().forgetPassword(emailMap).enqueue(new Callback<Void>() {
      @Override
      public void onResponse(Call<Void> call, Response<Void> response) {
        Utils.hidePalshipDialog();
        if(!response.isSuccessful()){
          if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST){
            Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.inncorect_email_address_msg));
          } else {
            Utils.showNetworkErrorDialog(context, response.code());
          }
        }
      }

      @Override
      public void onFailure(Call<Void> call, Throwable t) {
        Utils.hidePalshipDialog();
        Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
      }
    });
  }

  /**
   * Created lazily from context, which setupViewModel has already set.
   */
  private LoginServices getLoginService() {
    if(loginService == null)
      loginService = new  ClientJSONServicesGenerator().createService(context, LoginServices.class);
    return loginService;
  }

  /**
   * If the extra is missing, the format argument is null and the message shows "null". Any
   * exception is logged and leaves the detail text unset.
   */
  private void getIntentData() {
    try {
      emailAddress = getIntent().getStringExtra(InsertValidationCodeActivity.PARAM_EMAIL_ADDRESS);
      String messageText = getResources().getString(R.string.insert_code_msg , emailAddress);
      insertCodeDetailsMessageAppCompatTextView.setText(messageText);
    }catch (Exception ex){
      Log.e(LOG_TAG , ex.getMessage() , ex);
    }
  }

  private void setupViewModel(final ActivityInsertValidationCodeBinding activityInsertValidationCodeBinding) {
    context = this;
    insertValidationCodeViewModel = new InsertValidationCodeViewModel(new NameValidator());
    insertValidationCodeViewModel.setViewListener(this);
    activityInsertValidationCodeBinding.setInsertValidationViewModel(insertValidationCodeViewModel);
    ButterKnife.bind(this);
  }

  @Override
  public void onNextClickListener() {
    // Clears any earlier invalid-code error before moving on.
    insertCodeTextInputLayout.setErrorEnabled(false);
    checkCodeValidationAndOpenResetPasswordScreen();
  }

  private void checkCodeValidationAndOpenResetPasswordScreen() {
    // The extras use literal keys that ResetPasswordActivity must read with the same strings.
    final Intent resetPasswordIntent = new Intent(context,ResetPasswordActivity.class);
    resetPasswordIntent.putExtra("ResetPasswordActivity.email", emailAddress);
    resetPasswordIntent.putExtra("ResetPasswordActivity.code", insertValidationCodeViewModel.getVerificationCode());
    startActivity(resetPasswordIntent);
  }

  @Override
  public void onMessage() {
    // Enabling the error first makes the layout show the message set next.
    insertCodeTextInputLayout.setErrorEnabled(true);
    insertCodeTextInputLayout.setError(invalidCode);
  }
}
