/*
 * Asks for a delivery code for one package and checks it with the server. Submit validates locally
 * first: an empty code or one whose length is not four shows a toast and sends nothing. Otherwise
 * a progress dialog is shown and the request is queued, and both callbacks hide the progress
 * dialog. On success the listener receives the package and the dialog calls no dismiss(); on an
 * error response it toasts the server's "error" text or shows a network error dialog with the HTTP
 * code, and on a transport failure it reports the timed-out code.
 */
package com.jaltato.client.palship.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.VerificationCodeDialogListener;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.PackagesService;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryCodeVerificationDialog extends Dialog {

    //constants
    private static final String LOG_TAG = "DeliveryCodeVerificationDialog";

    //views
    @BindView(R.id.appcompat_button_btn_submit_code)
    AppCompatButton submitCodeButton;
    @BindView(R.id.et_verification_code)
    AppCompatEditText verificationCodeEditText;

    //data members
    private Context context;
    /**
     * Its id is sent to the server and the same object is passed back to the listener on success.
     */
    private Package packageToVerify;
    private VerificationCodeDialogListener verificationCodeDialogListener;

    //services
    private PackagesService packagesService;

    //methods
    public DeliveryCodeVerificationDialog(@NonNull Context context,
                                          Package packageToVerify,
                                          VerificationCodeDialogListener verificationCodeDialogListener){
        super(context);
        this.context = context;
        this.packageToVerify = packageToVerify;
        this.verificationCodeDialogListener = verificationCodeDialogListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delivery_code_verification);
        ButterKnife.bind(this);
        setUpUiActions();
    }

    private void verifyPin(){
        Utils.showPalShipDialog(context);

        // The code is sent exactly as typed, without trimming; enqueue runs the call
        // asynchronously and delivers the result to the callbacks below.
        getPackagesService().verifyDeliveryPin(packageToVerify.getId(),
                verificationCodeEditText.getText().toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hidePalshipDialog();
                // isSuccessful() covers status codes 200 to 299.
                if (response.isSuccessful()) {
                    verificationCodeDialogListener.onPackageVerified(packageToVerify);
                } else {
                    if (response.errorBody() != null) {
                        try {
                            // try to get error message server side
                            JSONObject errorObject = new JSONObject(response.errorBody().string());
                            // optString returns "" when the body has no "error" key, so no
                            // exception is raised and the toast text is then empty.
                            Toast.makeText(context, errorObject.optString("error"), Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    } else {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Every transport failure, whatever its cause, is reported with the timed-out
                // code.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    private void setUpUiActions(){
        submitCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only length is checked, not digits: "12a4" passes, while "123" or "12345" get
                // the four-digit toast.
                if(verificationCodeEditText.getText().toString().isEmpty()){
                    Toast.makeText(context , R.string.error_insert_verification_code , Toast.LENGTH_SHORT).show();
                }else if(verificationCodeEditText.getText().toString().length() != 4){
                    Toast.makeText(context , R.string.error_verification_code_must_be_four_digits , Toast.LENGTH_SHORT).show();
                }else{
                    verifyPin();
                }
            }
        });
    }

    //SERVICES METHODS
    private PackagesService getPackagesService() {
        // Created on first use and reused for later submits.
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }
        return packagesService;
    }
}
