/*
 * Shows the server's list of returned packages of type DAMAGED and lets the user add one, edit one
 * or mark one delivered. onCreate binds the views and loads the list, and pull-to-refresh and
 * successful saves reload it through getDamagedPackages. Adding and editing share one chain:
 * callGetCustomers, then callGetPackageContentItems, then showAddDistributorDamagedPackageDialog,
 * which posts an add or an edit. The Utils dialog opened at the start of that chain stays up
 * across both lookups and is hidden only where the chain stops. All requests go through one lazily
 * created PackagesService, and all UI updates use the adapter's list.
 */
package com.jaltato.client.palship.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.jaltato.client.palship.models.GetDropdownCustomersResponse;
import com.jaltato.client.palship.models.GetPackageContentInfoResponse;
import com.jaltato.client.palship.models.server.side.models.DistributorReturnedPackage;
import com.jaltato.client.palship.models.server.side.models.DropdownCustomer;
import com.jaltato.client.palship.models.server.side.models.PackageContent;
import com.jaltato.client.palship.services.PackagesService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistributorDamagedPackagesActivity extends LocaleChangeSupportActivityBase implements DistributorReturnedPackagesItemListener {

    private RecyclerView rvDistributorReturnedPackages;
    private FloatingActionButton floatingActionButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DistributorReturnedPackagesAdapter distributorReturnedPackagesAdapter;
    /**
     * Backing list handed to the adapter when it is built; later reads of the rows go through the
     * adapter's getDistributorReturnedPackages rather than this field.
     */
    private ArrayList<DistributorReturnedPackage> distributorReturnedPackages;

    /**
     * Created on first use by getPackagesService and then reused by every request in this
     * activity.
     */
    private PackagesService packagesService;
    /**
     * Set to the activity in onCreate before bindUI runs, because bindUI and every network
     * callback use it as the Context.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_damaged_packages);
        // Must come before bindUI, which builds the LinearLayoutManager from this field.
        context = this;
        bindUI();
        // First load of the list; later loads come from pull-to-refresh or a successful add or
        // edit.
        getDamagedPackages();
    }

    private void bindUI() {
        rvDistributorReturnedPackages = findViewById(R.id.rv_distributor_returned_packages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvDistributorReturnedPackages.setLayoutManager(linearLayoutManager);

        floatingActionButton = findViewById(R.id.fab_add);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        distributorReturnedPackages = new ArrayList<>();
        // The adapter's row actions come back through onDeliverPackage and onEditPackage, which
        // this activity implements.
        distributorReturnedPackagesAdapter = new DistributorReturnedPackagesAdapter(distributorReturnedPackages, this, this);
        rvDistributorReturnedPackages.setAdapter(distributorReturnedPackagesAdapter);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null means no existing package, so the chain ends in an empty add form
                // with the button left as "add".
                callGetCustomers(null);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reuses the full reload; both callbacks of that request turn the refreshing
                // indicator off, so the spinner never stays on.
                getDamagedPackages();
            }
        });
    }

    /**
     * Asks for packages of type DAMAGED, the same type string the form sends on save, passing the
     * literal 1 and 1000 as given. Each callback hides the Utils dialog and stops the swipe
     * indicator first, whatever the outcome.
     */
    private void getDamagedPackages(){
        Utils.showPalShipDialog(context);
        getPackagesService().getDistributorReturnedPackages("DAMAGED",1,1000).enqueue(new Callback<GetDistributorReturnedPackagesResponse>() {
            @Override
            public void onResponse(Call<GetDistributorReturnedPackagesResponse> call, Response<GetDistributorReturnedPackagesResponse> response) {
                Utils.hidePalshipDialog();
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // On success the body is read without a null check and its data replaces what
                    // the adapter shows.
                    distributorReturnedPackagesAdapter.update(response.body().getData());
                } else {
                    // An error body is parsed as JSON and its "error" field is toasted; optString
                    // yields an empty string when that field is absent, so the toast can be blank.
                    // Any exception from reading or parsing falls back to the generic dialog for
                    // the status code.
                    if (response.errorBody() != null) {
                        try {
                            JSONObject body = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, body.optString("error"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    } else {
                        // Only reached when there is no error body: two specific status codes get
                        // their own string resources, and any other code gets the generic dialog.
                        if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.wrong_barcode_msg));
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.package_already_picked_up_msg));
                        } else {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GetDistributorReturnedPackagesResponse> call, Throwable t) {
                Utils.hidePalshipDialog();
                swipeRefreshLayout.setRefreshing(false);
                // Every transport failure is reported with the timed-out code, whatever the
                // Throwable was.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * The argument is null for a new package or the row being edited; it is only carried through
     * to the dialog. The Utils dialog opened here is hidden here only when the chain stops; on
     * success it stays up until callGetPackageContentItems finishes.
     */
    private void callGetCustomers(final DistributorReturnedPackage distributorReturnedPackage) {
        Utils.showPalShipDialog(this);
        getPackagesService().getCustomers().enqueue(new Callback<GetDropdownCustomersResponse>() {
            @Override
            public void onResponse(Call<GetDropdownCustomersResponse> call, Response<GetDropdownCustomersResponse> response) {
                if (response.isSuccessful()) {
                    List<DropdownCustomer> customers = response.body().getData();
                    // An empty customer list stops the chain, because the form reads the selected
                    // customer by position and needs at least one entry.
                    if (customers.size() > 0) {
                        callGetPackageContentItems(customers, distributorReturnedPackage);
                    } else {
                        Utils.hidePalshipDialog();
                        Toast.makeText(context, R.string.error_no_customers, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utils.hidePalshipDialog();
                    ResponseBody errorBody = response.errorBody();
                    // The message starts as the HTTP reason phrase, is replaced by the raw error
                    // body text when one can be read, and falls back to the reason phrase if
                    // reading throws.
                    String message = response.message();
                    if (errorBody != null) {
                        try {
                            message = errorBody.string();
                        } catch (IOException e) {
                            message = response.message();
                        }
                    }
                    Utils.showNetworkErrorDialog(context, response.code(), message);
                }
            }

            @Override
            public void onFailure(Call<GetDropdownCustomersResponse> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Only called from callGetCustomers while its Utils dialog is still showing, so both callbacks
     * here hide it first.
     */
    private void callGetPackageContentItems(final List<DropdownCustomer> customers, final DistributorReturnedPackage distributorReturnedPackage) {
        getPackagesService().getPackageContentItems().enqueue(new Callback<GetPackageContentInfoResponse>() {
            @Override
            public void onResponse(Call<GetPackageContentInfoResponse> call, Response<GetPackageContentInfoResponse> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    List<PackageContent> content = response.body().getData();
                    // An empty content list also stops the chain, for the same reason: the content
                    // spinner's position is used to index this list on save.
                    if (content.size() > 0) {
                        showAddDistributorDamagedPackageDialog(customers, content, distributorReturnedPackage);
                    } else {
                        Toast.makeText(context, R.string.error_no_content, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Same message fallback as in callGetCustomers: reason phrase, then raw error
                    // body, then the reason phrase again if reading fails.
                    ResponseBody errorBody = response.errorBody();
                    String message = response.message();
                    if (errorBody != null) {
                        try {
                            message = errorBody.string();
                        } catch (IOException e) {
                            message = response.message();
                        }
                    }
                    Utils.showNetworkErrorDialog(context, response.code(), message);
                }
            }

            @Override
            public void onFailure(Call<GetPackageContentInfoResponse> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * The index is the adapter position from onDeliverPackage. It is used both to look up the
     * package id when the call is made and to remove the row when the call succeeds. Success
     * removes the row locally instead of reloading the list.
     */
    private void callDeliverDistributorReturnedPackages(final int index) {
        Utils.showPalShipDialog(context);
        getPackagesService().deliverDistributorReturnedPackage(distributorReturnedPackagesAdapter.getDistributorReturnedPackages().get(index).getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // Removing the row locally keeps the list in step with the server without
                    // another fetch.
                    distributorReturnedPackagesAdapter.removeItem(index);
                    Toast.makeText(context, R.string.operation_completed_successfully, Toast.LENGTH_SHORT).show();
                } else {
                    // Error handling is the same as in getDamagedPackages: the JSON "error" field
                    // if there is an error body, otherwise code-specific dialogs.
                    if (response.errorBody() != null) {
                        try {
                            JSONObject body = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, body.optString("error"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    } else {
                        if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.wrong_barcode_msg));
                        } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                            Utils.showNetworkErrorDialog(context, response.code(),
                                    getResources().getString(R.string.package_already_picked_up_msg));
                        } else {
                            Utils.showNetworkErrorDialog(context, response.code());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Builds and shows the add/edit form. Both spinners list names in the same order as customers
     * and contentItems, so a spinner position is a direct index into its list when the body is
     * built. The request is sent from the button, and the dialog closes only after the server
     * accepts it.
     */
    private void showAddDistributorDamagedPackageDialog(final List<DropdownCustomer> customers, final List<PackageContent> contentItems, final DistributorReturnedPackage distributorReturnedPackage) {
        // A theme id of 0 makes the builder use the context's default alert dialog theme.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, 0);
        View promptsView = LayoutInflater.from(context).inflate(R.layout.dialog_add_distributor_damaged_packages, null);
        alertDialogBuilder.setView(promptsView);
        // Created before the listeners are set up so the request callbacks can dismiss this exact
        // dialog on success.
        final AlertDialog alertDialog = alertDialogBuilder.create();
        final AppCompatEditText etBoxes = promptsView.findViewById(R.id.et_boxes);
        AppCompatButton buttonAdd = promptsView.findViewById(R.id.button_add);
        final RadioGroup radioGroupBoxSize = promptsView.findViewById(R.id.radio_group_box_size);
        final Spinner spinnerCustomer = promptsView.findViewById(R.id.spinner_customers);
        List<String> spinnerArray = new ArrayList<>();
        RadioButton radioButtonLarge = promptsView.findViewById(R.id.radio_button_large);
        // Spinner entry i is customers.get(i), which the save step relies on when it maps the
        // selected position back to an id.
        for (int i = 0; i < customers.size(); i++) {
            spinnerArray.add(customers.get(i).getName());
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCustomer.setAdapter(spinnerArrayAdapter);
        // Empty on purpose here: the selection is read once, through getSelectedItemPosition, when
        // the button is pressed.
        spinnerCustomer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        final Spinner spinnerContent = promptsView.findViewById(R.id.spinner_content);
        List<String> contentSpinnerArray = new ArrayList<>();
        // Same order rule as the customer spinner: entry i is contentItems.get(i).
        for (int i = 0; i < contentItems.size(); i++) {
            contentSpinnerArray.add(contentItems.get(i).getName());
        }
        ArrayAdapter<String> contentSpinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, contentSpinnerArray);
        contentSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerContent.setAdapter(contentSpinnerArrayAdapter);
        spinnerContent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Pre-fill the form when editing an existing package
        if (distributorReturnedPackage != null) {
            // Boxes can be null on an existing package, and the field is then left empty, which
            // blocks saving until the user fills it.
            if (distributorReturnedPackage.getBoxes() != null) {
                etBoxes.setText(distributorReturnedPackage.getBoxes().toString());
            }
            // Only "LARGE" checks the large button; any other size leaves the radio group as the
            // layout defines it.
            if (distributorReturnedPackage.getSize().equals("LARGE")) {
                radioButtonLarge.setChecked(true);
            }
            // If no customer id matches, the spinner stays at its first entry; if several match,
            // the last match wins because the loop does not break.
            for (int i = 0; i < customers.size(); i++) {
                if (Objects.equals(customers.get(i).getId(), distributorReturnedPackage.getCustomerId())) {
                    spinnerCustomer.setSelection(i);
                }
            }
            // Content selection follows the same rule: no match keeps the first entry, and the
            // last match wins.
            for (int i = 0; i < contentItems.size(); i++) {
                if (Objects.equals(contentItems.get(i).getId(), distributorReturnedPackage.getContentItemId())) {
                    spinnerContent.setSelection(i);
                }
            }
            buttonAdd.setText(R.string.action_edit);
        }
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked. The text goes to Integer.parseInt, so "12" becomes
                // 12, and text that is not a valid int, or is beyond 2147483647, throws
                // NumberFormatException.
                if (!etBoxes.getText().toString().isEmpty()) {
                    Utils.showPalShipDialog(context);
                    AddDistributorReturnedPackageRequestBody body = new AddDistributorReturnedPackageRequestBody();
                    body.setBoxes(Integer.parseInt(etBoxes.getText().toString()));
                    body.setType("DAMAGED");
                    // Position maps straight to the list: with customers [A id 7, B id 9], picking
                    // "B" gives position 1 and so customerId 9.
                    body.setCustomerId(customers.get(spinnerCustomer.getSelectedItemPosition()).getId());
                    body.setContentItemId(contentItems.get(spinnerContent.getSelectedItemPosition()).getId());
                    // Any checked id other than the large button, including -1 when nothing is
                    // checked, is sent as "SMALL".
                    body.setSize(radioGroupBoxSize.getCheckedRadioButtonId() == R.id.radio_button_large ? "LARGE" : "SMALL");

                    // A null package means add; otherwise the same body is sent as an edit of that
                    // package's id.
                    if (distributorReturnedPackage == null) {
                        getPackagesService().addDistributorReturnedPackage(body).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                Utils.hidePalshipDialog();
                                if (response.isSuccessful()) {
                                    // Success reloads the whole list, so server-assigned fields
                                    // appear, and then closes the form. On failure the form stays
                                    // open with the user's input, so they can retry.
                                    getDamagedPackages();
                                    alertDialog.dismiss();
                                } else {
                                    if (response.errorBody() != null) {
                                        try {
                                            // This local JSONObject hides the request body of the
                                            // same name inside this block.
                                            JSONObject body = new JSONObject(response.errorBody().string());
                                            Toast.makeText(context, body.optString("error"), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Utils.showNetworkErrorDialog(context, response.code());
                                        }
                                    } else {
                                        // Unlike the list load, add and edit have no code-specific
                                        // messages, only the generic dialog for the status code.
                                        Utils.showNetworkErrorDialog(context, response.code());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Utils.hidePalshipDialog();
                                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                            }
                        });
                    } else {
                        getPackagesService().editDistributorReturnedPackage(distributorReturnedPackage.getId(), body).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                Utils.hidePalshipDialog();
                                if (response.isSuccessful()) {
                                    // Same success path as adding: reload the list, then close the
                                    // form.
                                    getDamagedPackages();
                                    alertDialog.dismiss();
                                } else {
                                    if (response.errorBody() != null) {
                                        try {
                                            JSONObject body = new JSONObject(response.errorBody().string());
                                            Toast.makeText(context, body.optString("error"), Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Utils.showNetworkErrorDialog(context, response.code());
                                        }
                                    } else {
                                        // As with adding, a missing error body gives only the
                                        // generic dialog for the status code.
                                        Utils.showNetworkErrorDialog(context, response.code());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Utils.hidePalshipDialog();
                                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                            }
                        });
                    }
                } else {
                    Toast.makeText(context, R.string.error_no_boxes_number, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Stops a stray tap outside from throwing away the entered values; the dialog is still
        // cancelable in other ways.
        alertDialog.setCanceledOnTouchOutside(false);
        if (alertDialog.getWindow() != null) {
            // getWindow can be null, so it is checked; the transparent background lets the
            // inflated layout supply the dialog's visible shape.
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        alertDialog.show();
    }

    /**
     * Lazy creation ensures the service is built once, with the context that onCreate has already
     * set.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }
        return packagesService;
    }

    @Override
    public void onDeliverPackage(int position) {
        // The delivery request goes out at once for the tapped position, with no confirmation
        // step.
        callDeliverDistributorReturnedPackages(position);
    }

    @Override
    public void onEditPackage(int position) {
        // Editing reuses the add chain and passes the tapped package, which fills the form and
        // switches its button to edit mode.
        callGetCustomers(distributorReturnedPackagesAdapter.getDistributorReturnedPackages().get(position));
    }
}
