/*
 * Shows a distributor's returned packages of type EMPTY in a list and lets the user add, edit or
 * mark them delivered. onCreate binds the views and then loads the list. Swipe-to-refresh and
 * every successful add or edit reload the whole list through getEmptyPackages. A successful
 * delivery removes only the one row. The adapter reports row actions back through the listener
 * methods. Every request shows the shared progress dialog first, and each callback path hides it
 * before doing anything else. All requests go through one PackagesService that is created lazily.
 */
package com.jaltato.client.palship.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.DistributorReturnedPackagesAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.DistributorReturnedPackagesItemListener;
import com.jaltato.client.palship.models.AddDistributorReturnedPackageRequestBody;
import com.jaltato.client.palship.models.GetDistributorReturnedPackagesResponse;
import com.jaltato.client.palship.models.server.side.models.DistributorReturnedPackage;
import com.jaltato.client.palship.services.PackagesService;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistributorEmptyPackagesActivity extends LocaleChangeSupportActivityBase implements DistributorReturnedPackagesItemListener {

    /**
     * Holds the activity itself, set in onCreate before bindUI runs. It is used for the layout
     * manager, toasts, dialogs and building the service.
     */
    private Context context;

    /**
     * Stays null until the first request, when getPackagesService builds it; later calls reuse the
     * same instance.
     */
    private PackagesService packagesService;

    private SwipeRefreshLayout swipeRefreshLayout;

    private FloatingActionButton floatingActionButton;

    private RecyclerView rvDistributorReturnedPackages;

    private DistributorReturnedPackagesAdapter distributorReturnedPackagesAdapter;

    /**
     * Created empty in bindUI and handed to the adapter. The delivery and edit paths read rows
     * through the adapter's getter, not through this field.
     */
    private ArrayList<DistributorReturnedPackage> distributorReturnedPackages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindUI, because findViewById only finds views in the
        // inflated content.
        setContentView(R.layout.activity_distributor_empty_packages);
        context = this;
        // bindUI must run before getEmptyPackages, since the callbacks use swipeRefreshLayout and
        // the adapter, which would still be null otherwise.
        bindUI();
        getEmptyPackages();
    }

    private void bindUI(){
        rvDistributorReturnedPackages = findViewById(R.id.rv_distributor_returned_packages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvDistributorReturnedPackages.setLayoutManager(linearLayoutManager);
        floatingActionButton = findViewById(R.id.fab_add);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        // Starts empty so the list has an adapter before the first response arrives; the response
        // fills it through update.
        distributorReturnedPackages = new ArrayList<>();
        distributorReturnedPackagesAdapter = new DistributorReturnedPackagesAdapter(distributorReturnedPackages, this, this);
        rvDistributorReturnedPackages.setAdapter(distributorReturnedPackagesAdapter);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null package opens the dialog in add mode, with empty fields and the default
                // button label.
                showAddDistributorEmptyPackageDialog(null);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the list; both callbacks of getEmptyPackages clear the refreshing
                // indicator.
                getEmptyPackages();
            }
        });
    }

    /**
     * Returns the list instance created in bindUI.
     */
    public ArrayList<DistributorReturnedPackage> getDistributorReturnedPackages() {
        return distributorReturnedPackages;
    }

    /**
     * Requests returned packages with the arguments "EMPTY", 1 and 1000, then shows the result or
     * an error.
     */
    private void getEmptyPackages(){
        Utils.showPalShipDialog(context);
        getPackagesService().getDistributorReturnedPackages("EMPTY", 1, 1000).enqueue(new Callback<GetDistributorReturnedPackagesResponse>() {
            @Override
            public void onResponse(Call<GetDistributorReturnedPackagesResponse> call, Response<GetDistributorReturnedPackagesResponse> response) {
                // Hidden first on every path, so a later failure in the branch cannot leave the
                // progress dialog on screen.
                Utils.hidePalshipDialog();
                // Cleared on every response, including the first load, which was not started by a
                // swipe.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // Replaces the adapter's rows with the response data. On a successful call the
                    // body is used without a null check.
                    distributorReturnedPackagesAdapter.update(response.body().getData());
                } else if (response.errorBody() != null) {
                    // Shows the server's "error" field as a toast. If the error body is not valid
                    // JSON, it falls back to the generic dialog for the HTTP code.
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jObjError.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.wrong_barcode_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.package_already_picked_up_msg));
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<GetDistributorReturnedPackagesResponse> call, Throwable t) {
                Utils.hidePalshipDialog();
                swipeRefreshLayout.setRefreshing(false);
                // Any transport failure is reported with the timed-out code, whatever the actual
                // cause.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * The position is captured when the call is made and reused in the callback. The row order
     * must not change while the request is pending, or the wrong row would be removed.
     */
    private void callDeliverDistributorReturnedPackages(final int position){
        Utils.showPalShipDialog(context);
        getPackagesService().deliverDistributorReturnedPackage(distributorReturnedPackagesAdapter.getDistributorReturnedPackages().get(position).getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // Removes just the delivered row instead of reloading, so the list updates
                    // without a second request.
                    distributorReturnedPackagesAdapter.removeItem(position);
                    Toast.makeText(context, R.string.operation_completed_successfully, Toast.LENGTH_SHORT).show();
                } else if (response.errorBody() != null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, jObjError.optString("error"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Utils.showNetworkErrorDialog(context, response.code());
                    }
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.wrong_barcode_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.package_already_picked_up_msg));
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Unlike the list load, there is no refresh indicator to clear here.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Serves both add and edit. A null package means add; a non-null package pre-fills the fields
     * and changes the button label to edit.
     */
    private void showAddDistributorEmptyPackageDialog(final DistributorReturnedPackage distributorReturnedPackage){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View confirmDeliverDialogContinue = inflater.inflate(R.layout.dialog_add_distributor_empty_package, null);
        alertDialogBuilder.setView(confirmDeliverDialogContinue);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        final AppCompatEditText etBoxes = confirmDeliverDialogContinue.findViewById(R.id.et_boxes);
        final AppCompatEditText etPallets = confirmDeliverDialogContinue.findViewById(R.id.et_pallets);

        AppCompatButton btnConfirm = confirmDeliverDialogContinue.findViewById(R.id.button_add);
        final RadioGroup radioGroup = confirmDeliverDialogContinue.findViewById(R.id.radio_group_box_size);
        final RadioButton radioButtonLarge = confirmDeliverDialogContinue.findViewById(R.id.radio_button_large);

        if(distributorReturnedPackage != null) {
            // Boxes and pallets are nullable, so each is filled only when present and left empty
            // otherwise.
            if (distributorReturnedPackage.getBoxes() != null)
                etBoxes.setText(distributorReturnedPackage.getBoxes().toString());
            if (distributorReturnedPackage.getPallets() != null)
                etPallets.setText(distributorReturnedPackage.getPallets().toString());
            // Only LARGE selects a radio button here. Any other size keeps the layout's default
            // selection. For an existing package, getSize is expected to be non-null.
            if (distributorReturnedPackage.getSize().equals("LARGE"))
                radioButtonLarge.setChecked(true);

            btnConfirm.setText(R.string.action_edit);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one of boxes or pallets is required. For example, boxes "3" and pallets
                // "" sends boxes 3 and leaves pallets unset.
                if (etBoxes.getText().toString().isEmpty() && etPallets.getText().toString().isEmpty()){
                    Toast.makeText(context, R.string.error_no_boxes_or_pallets, Toast.LENGTH_SHORT).show();
                } else {
                    Utils.showPalShipDialog(context);
                    AddDistributorReturnedPackageRequestBody addDistributorReturnedPackageRequestBody = new AddDistributorReturnedPackageRequestBody();
                    // Each non-empty field must parse as an int. Integer.parseInt throws on text
                    // such as "abc" or a value above 2147483647.
                    if (!etBoxes.getText().toString().isEmpty())
                        addDistributorReturnedPackageRequestBody.setBoxes(Integer.parseInt(etBoxes.getText().toString()));
                    if (!etPallets.getText().toString().isEmpty())
                        addDistributorReturnedPackageRequestBody.setPallets(Integer.parseInt(etPallets.getText().toString()));
                    addDistributorReturnedPackageRequestBody.setType("EMPTY");
                    // Any checked button other than the large one, or no selection (-1), is sent
                    // as SMALL.
                    addDistributorReturnedPackageRequestBody.setSize(radioGroup.getCheckedRadioButtonId() == R.id.radio_button_large ? "LARGE":"SMALL");
                    // A new package is added; an existing one is edited
                    if (distributorReturnedPackage == null) {
                        // Add mode: creates a new returned package from the request body.
                        getPackagesService().addDistributorReturnedPackage(addDistributorReturnedPackageRequestBody).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                Utils.hidePalshipDialog();
                                if (response.isSuccessful()) {
                                    // On success the list is reloaded and the dialog closes. On
                                    // any error the dialog stays open with the user's input so it
                                    // can be corrected and resent.
                                    getEmptyPackages();
                                    alertDialog.dismiss();
                                } else if (response.errorBody() != null) {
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

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Utils.hidePalshipDialog();
                                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                            }
                        });
                    } else {
                        // Edit mode: sends the same body built above, addressed by the id of the
                        // package the dialog was opened with.
                        getPackagesService().editDistributorReturnedPackage(distributorReturnedPackage.getId(), addDistributorReturnedPackageRequestBody).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                Utils.hidePalshipDialog();
                                if (response.isSuccessful()) {
                                    getEmptyPackages();
                                    alertDialog.dismiss();
                                } else if (response.errorBody() != null) {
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

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Utils.hidePalshipDialog();
                                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                            }
                        });
                    }
                }
            }
        });
        // A tap outside the dialog does not dismiss it, so entered values are not lost by
        // accident; it closes after a successful add or edit.
        alertDialog.setCanceledOnTouchOutside(false);
        // getWindow can return null, so the transparent background is applied only when a window
        // exists.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        alertDialog.show();
    }

    /**
     * Builds the service on first use and caches it in the field, so all requests share one
     * instance.
     */
    private PackagesService getPackagesService(){
        if(packagesService == null){
            ClientJSONServicesGenerator generator = new ClientJSONServicesGenerator();
            packagesService = generator.createService(context, PackagesService.class);
        }
        return packagesService;
    }

    @Override
    public void onDeliverPackage(int position) {
        callDeliverDistributorReturnedPackages(position);
    }

    @Override
    public void onEditPackage(int position) {
        // Passes the row's current package object so the dialog opens pre-filled in edit mode.
        showAddDistributorEmptyPackageDialog(distributorReturnedPackagesAdapter.getDistributorReturnedPackages().get(position));
    }
}
