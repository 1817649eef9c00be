/*
 * Lets a signed-in user change their name and password. A button click checks that the password
 * and its confirmation match, then sends the name, the password and the locally stored phone
 * through LoginServices.updateProfileInfo. On success the stored User is updated with the same
 * values and the screen closes; error codes lead to dialogs. The context and sharedPreferences
 * fields are filled during onCreate and must be set before any click, since the request, the
 * progress dialog and the service factory all read them.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.models.server.side.models.User;
import com.jaltato.client.palship.services.LoginServices;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends LocaleChangeSupportActivityBase {

    private  static final String LOG_TAG = EditProfileActivity.class.getSimpleName();
    /**
     * Set to this activity in bindUiComponents; used for dialogs and to build the service.
     */
    private Context context;
    /**
     * Created lazily by getLoginServices on the first request and reused afterwards.
     */
    private LoginServices loginServices;
    /**
     * App preferences that hold the locally stored User; read for the phone and rewritten after a
     * successful update.
     */
    private SharedPreferences sharedPreferences;

    @BindView(R.id.text_input_layout_name_edit_profile_activity)
    TextInputLayout editNameTextInputLayout;
    @BindView(R.id.text_input_layout_password_edit_profile_activity)
    TextInputLayout editPasswordTextInputLayout;
    @BindView(R.id.text_input_layout_confirmation_password_edit_profile_activity)
    TextInputLayout editConfirmPasswordTextInputLayout;
    @BindView(R.id.btn_register_edit_profile_activity)
    AppCompatButton updateProfileAppCompatButton;
    @BindView(R.id.appcompat_edit_text_input_confirmation_pssword_edit_profile_activity)
    AppCompatEditText confirmPasswordAppCompatEditText;
    @BindView(R.id.appcompat_edit_text_input_password_edit_profile_activity)
    AppCompatEditText passwordEditText;
    @BindView(R.id.appcompat_edit_text_input_name_edit_profile_activity)
    AppCompatEditText userNameAppCompatEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bindUiComponents, because ButterKnife.bind looks up
        // the annotated views in it.
        setContentView(R.layout.activity_edit_profile);
        bindUiComponents();
        setupUiComponentClickAction();
    }

    private void setupUiComponentClickAction() {
        updateProfileAppCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares exact strings, so two empty fields count as a match and the request is
                // still sent; a mismatch only shows an error on the confirmation field.
                if(passwordEditText.getText().toString().equals(confirmPasswordAppCompatEditText.getText().toString())){
                    // Clears errors left by an earlier mismatch before sending.
                    editPasswordTextInputLayout.setErrorEnabled(false);
                    editConfirmPasswordTextInputLayout.setErrorEnabled(false);
                   sendUpdateProfileRequest();
                }else {
                    editConfirmPasswordTextInputLayout.setErrorEnabled(true);
                    editConfirmPasswordTextInputLayout.setError(getString(R.string.invalid_confirm_password));
                }
            }
        });
    }

    private void sendUpdateProfileRequest() {
        Utils.showPalShipDialog(context);
        HashMap<String,String> map = new HashMap<>();
       map.put("name",userNameAppCompatEditText.getText().toString());
       map.put("password",passwordEditText.getText().toString());
       // A null stored phone is sent as an empty string, so the map never holds null.
       map.put("phone",Utils.getUserFromLocalStorage(sharedPreferences).getPhone() != null ?Utils.getUserFromLocalStorage(sharedPreferences).getPhone():"");

        // The call runs asynchronously, and each callback hides the progress dialog shown above
        // before anything else.
        getLoginServices().updateProfileInfo(map).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // The edit fields are read again here, so the text present when the response
                    // arrives is what gets saved locally.
                    User user = Utils.getUserFromLocalStorage(sharedPreferences);
                    user.setName(userNameAppCompatEditText.getText().toString());
                    user.setPassword(passwordEditText.getText().toString());
                    Utils.saveUserToLocalStorage(sharedPreferences,user);
                    // Closing only on success leaves the form filled in, ready for a retry after
                    // any error.
                    finish();
                }else if(response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION){
                    Utils.showNetworkErrorDialog(context,response.code(),getResources().getString(R.string.no_logged_in_msg));
                }else if(response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN){
                    Utils.showNetworkErrorDialog(context,response.code(),getResources().getString(R.string.inavlid_user_msg));
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Any transport failure is reported as a timeout, whatever the Throwable.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });    }

    private void bindUiComponents() {
        context = this;
        sharedPreferences = Utils.getAppSharedPreferences(this);
        ButterKnife.bind(this);
    }

    private LoginServices getLoginServices() {
        // Builds the service on first use; it needs context, which bindUiComponents sets in
        // onCreate.
        if (loginServices == null) {
            ClientJSONServicesGenerator loginClientJSONServicesGenerator = new ClientJSONServicesGenerator();
            loginServices = loginClientJSONServicesGenerator.createService(context, LoginServices.class);
        }
        return loginServices;
    }
}
