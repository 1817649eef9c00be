/*
 * Lets the user change a package's shipment type to one of four ShipmentType values.
 * setUpUiActions preselects the radio button matching the package's current type, then attaches
 * the submit handler. On submit the checked button id is mapped to an enum name and sent as
 * {"shipmentType": NAME} for the package's id, with a progress dialog shown until a callback hides
 * it. Success notifies the listener and then dismisses; an error response toasts the server's
 * "error" text or shows a network error dialog with the HTTP code, and a transport failure reports
 * the timed-out code.
 */
package com.jaltato.client.palship.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.EditShipmentTypeDialogListener;
import com.jaltato.client.palship.models.enums.ShipmentType;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.PackagesService;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditShipmentTypeDialog extends Dialog {

    //constants
    private static final String LOG_TAG = "EditShipmentTypeDialog";

    //views
    @BindView(R.id.button_edit_shipment_type)
    AppCompatButton submitCodeButton;
    @BindView(R.id.radio_group_shipment_type)
    RadioGroup radioGroupShipmentType;
    @BindView(R.id.radio_button_cod)
    RadioButton radioButtonCod;
    @BindView(R.id.radio_button_regular)
    RadioButton radioButtonRegular;
    @BindView(R.id.radio_button_swap)
    RadioButton radioButtonSwap;
    @BindView(R.id.radio_button_bring)
    RadioButton radiobuttonBring;

    //data members
    private Context context;
    /**
     * Supplies the current shipment type for preselection and the id used in the request.
     */
    private Package packageToEdit;
    private EditShipmentTypeDialogListener listener;

    //services
    private PackagesService packagesService;

    //methods
    public EditShipmentTypeDialog(@NonNull Context context,
                                  Package packageToEdit,
                                  EditShipmentTypeDialogListener listener){
        super(context);
        this.context = context;
        this.packageToEdit = packageToEdit;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_shipment_type);
        ButterKnife.bind(this);
        setUpUiActions();
    }

    private void editShipmentType(){
        Utils.showPalShipDialog(context);

        // Default when nothing is checked: getCheckedRadioButtonId() then returns -1, which
        // matches no case, so COD is sent.
        String shipmentType = ShipmentType.COD.name();
        switch(radioGroupShipmentType.getCheckedRadioButtonId()){
            case R.id.radio_button_cod:
                shipmentType = ShipmentType.COD.name();
                break;
            case R.id.radio_button_bring:
                shipmentType = ShipmentType.BRING.name();
                break;
            case R.id.radio_button_regular:
                shipmentType = ShipmentType.REGULAR.name();
                break;
            case R.id.radio_button_swap:
                shipmentType = ShipmentType.SWAP.name();
                break;
        }
        // Request body with a single entry, for example {"shipmentType": "SWAP"}.
        HashMap<String , String> data = new HashMap<>();
        data.put("shipmentType" , shipmentType);

        getPackagesService().editShipmentType(packageToEdit.getId(),data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // The listener is called before dismiss(), while the dialog is still showing.
                    listener.onShipmentTypeChanged();
                    dismiss();
                } else {
                    if (response.errorBody() != null) {
                        try {
                            // try to get error message server side
                            JSONObject errorObject = new JSONObject(response.errorBody().string());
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
                // Every transport failure is reported with the timed-out code.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });

    }

    private void setUpUiActions(){
        // A null, empty or unrecognised type leaves no button preselected; equals is
        // case-sensitive, so "cod" would not match COD.
        if(packageToEdit.getShipmentType() != null &&
             !packageToEdit.getShipmentType().isEmpty()){
            if(packageToEdit.getShipmentType().equals(ShipmentType.COD.name())){
                radioButtonCod.setChecked(true);
            }else if(packageToEdit.getShipmentType().equals(ShipmentType.REGULAR.name())){
                radioButtonRegular.setChecked(true);
            }
            else if(packageToEdit.getShipmentType().equals(ShipmentType.SWAP.name())){
                radioButtonSwap.setChecked(true);
            }
            else if(packageToEdit.getShipmentType().equals(ShipmentType.BRING.name())){
                radiobuttonBring.setChecked(true);
            }
        }

        // Clicking submit always sends a request, even if the selected type equals the current
        // one.
        submitCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editShipmentType();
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
