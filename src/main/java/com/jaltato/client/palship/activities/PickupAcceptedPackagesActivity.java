/*
 * Shows one customer's accepted packages and lets the driver pick them up. The Customer comes from
 * an intent extra; its id drives a server request whose result fills the adapter and the package
 * count. The adapter calls back through the delegate methods. pickupPackage sends a barcode to the
 * scanning service and reloads the list on success, and addNote opens the notes screen for one
 * package. getIntentData must run first, since it sets the context and customer that every later
 * step uses. A separate group of fields keeps packages chosen for printing and printer connection
 * state.
 */
package com.jaltato.client.palship.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendario.print.ESCPOS;
import com.fendario.print.connection.IConnection;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.CustomerPackageToPickupAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.OnSelectPackageToPrintInteraction;
import com.jaltato.client.palship.listeners.PickupAcceptedPackagesActivityDelegate;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.DriverScanningService;
import com.jaltato.client.palship.services.DriverVehicleService;
import com.jaltato.client.palship.services.PackagesService;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>Purpose: The role of this Activity is to display the accepted packages of the passed customer and let the driver pick them up</p>
 */
public class PickupAcceptedPackagesActivity extends LocaleChangeSupportActivityBase implements PickupAcceptedPackagesActivityDelegate {

    /**
     * Defining local members
     */
    private static final String LOG_TAG = PickupAcceptedPackagesActivity.class.getSimpleName();
    /**
     * Extra key under which the caller puts a serializable Customer, read in getIntentData.
     */
    public static final String PARAM_PACKAGE_ITEM = "CustomerRequestDetailsActivity.package.item";
    private DriverScanningService driverScanService;
    /**
     * Read once in getIntentData. Its id selects which packages are fetched, and its name and
     * address fill the header.
     */
    private Customer customerDetails;
    /**
     * Defining UI components
     */
    @BindView(R.id.rounded_img_view_customer_img_order_details_activity)
    RoundedImageView packageCustomerImgRoundedImageView;
    @BindView(R.id.appcompat_txt_view_user_name_order_details_activity)
    AppCompatTextView customerNameAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_user_location_order_details_activity)
    AppCompatTextView customerAddressAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_request_details_number_of_packages_order_details_activity)
    AppCompatTextView numberOfPackagesAppCompatTextView;
    @BindView(R.id.recycler_view_order_packages_order_details_activity)
    RecyclerView customerPackagesRecyclerView;
    /**
     * Created in bindUiComponents with an empty list and this activity as its delegate; each
     * server load replaces its data.
     */
    private CustomerPackageToPickupAdapter customerPackageToPickupAdapter;


    /**
     * Defining Services
     */
    private DriverVehicleService driverVehicleService;

    private PackagesService packagesService;


    private Context context;
    /**
     * Holds the last list received from the server, or null, and is the source of the package
     * count.
     */
    private List<Package> customerPackagesDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_accepted_packages);
        // The request is only enqueued here, so its reply is handled after bindUiComponents has
        // created the adapter.
        getIntentData();
        getCustomerPackagesData();

        bindUiComponents();
    }

    private void getIntentData() {
        /***************************************************
         * Setting context to current instance
         ***************************************************/
        context = this;
        Intent intent = getIntent();
        // Without an intent the method returns early, leaving customerDetails null.
        if (intent == null)
            return;
        try {
            // A missing extra gives null. An extra of another type throws ClassCastException,
            // which is logged and also leaves customerDetails null.
            customerDetails = (Customer) intent.getSerializableExtra(PARAM_PACKAGE_ITEM);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }


    private void bindUiComponents() {
        /***************************************************
         * Binding ui components
         ***************************************************/
        ButterKnife.bind(this);

        customerNameAppCompatTextView.setText(customerDetails.getName());
        customerAddressAppCompatTextView.setText(
                customerDetails.getAddress().getCity()
                        + " - " + customerDetails.getAddress().getAddressLine1()
                        + ((customerDetails.getAddress().getAddressLine2() != null && !customerDetails.getAddress().getAddressLine2().trim().isEmpty()) ?
                        " - " + customerDetails.getAddress().getAddressLine2() : ""));

        // The list starts empty and is filled once getCustomerPackagesData receives its reply.
        customerPackageToPickupAdapter = new CustomerPackageToPickupAdapter(context, new ArrayList<>(), listsPaginationController,this);
        customerPackagesRecyclerView.setAdapter(customerPackageToPickupAdapter);
    }


    /**
     * Get Customer Package data from server (Call API► ) to show it in the activity details
     */
    private void getCustomerPackagesData() {
        Utils.showPalShipDialog(context);
        // The same call reloads the list after each successful pickup.
        getPackagesService().getAcceptedCustomerPackage(customerDetails.getId()).enqueue(new Callback<List<Package>>() {
            @Override
            public void onResponse(Call<List<Package>> call, Response<List<Package>> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    customerPackagesDataList = response.body();
                    // A body of three packages fills the adapter and the count reads 3. A null or
                    // empty body empties the adapter and the count reads 0.
                    if (customerPackagesDataList != null && customerPackagesDataList.size() > 0) {
                        if (customerPackageToPickupAdapter != null)
                            customerPackageToPickupAdapter.updateData(customerPackagesDataList);
                    } else {
                        // Otherwise, clear the adapter data
                        customerPackageToPickupAdapter.updateData(new ArrayList<>());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            numberOfPackagesAppCompatTextView.setText(getResources().getString(R.string.number_of_packages_msg, customerPackagesDataList == null ? 0 : customerPackagesDataList.size()));
                        }
                    });

                } else {
                    Utils.hidePalshipDialog();
                    // A non-2xx reply leaves the adapter as it was and shows the HTTP status code.
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Package>> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Any failure without an HTTP response is reported with the timed-out code.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    private void setupUiComponentsClickActions() {

    }

    private ListsPaginationController listsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {

        }
    };


    private void callPickupPackage(String barcode){
        Utils.showPalShipDialog(context);
        // On success the dialog is not hidden here; getCustomerPackagesData hides it when the
        // refreshed list arrives.
        driverScanningService().scanPackageByBarcode(barcode)
                .enqueue(new Callback<Package>() {
                    @Override
                    public void onResponse(Call<Package> call, Response<Package> response) {
                        if (response.isSuccessful()){
                            getCustomerPackagesData();
                        }else {
                            // A non-2xx reply only hides the dialog; no error dialog and no reload
                            // follow.
                            Utils.hidePalshipDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<Package> call, Throwable t) {
                        Utils.hidePalshipDialog();
                        Utils.showNetworkErrorDialog(context,Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                    }
                });
    }

    /**
     * Getters
     **/
    private PackagesService getPackagesService() {
        // Both service getters build their service on first use and reuse it afterwards.
        if (packagesService == null)
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        return packagesService;
    }
    private DriverScanningService driverScanningService() {
        if (driverScanService == null)
            driverScanService = new ClientJSONServicesGenerator().createService(context, DriverScanningService.class);
        return driverScanService;
    }

    @Override
    public void pickupPackage(String barcode) {
        callPickupPackage(barcode);
    }

    @Override
    public void addNote(Long packageId) {
        // The package id goes under the key "PackageNotesActivity.package_id", and request code 2
        // tags the result returned to this activity.
        Intent intent = new Intent(PickupAcceptedPackagesActivity.this, PackageNotesActivity.class);
        intent.putExtra("PackageNotesActivity.package_id", packageId);
        startActivityForResult(intent, 2);
    }


    /**
     * Keeps the packages chosen for printing in selectedPackages and creates the list on the first
     * add. Adding the same package twice stores it twice. Removal drops one equal entry, and only
     * if it is present.
     */
    private OnSelectPackageToPrintInteraction onSelectPackageToPrintInteraction = new OnSelectPackageToPrintInteraction() {
        @Override
        public void addPackageToSelectedToPrint(Package packageItem) {
            if (selectedPackages == null) {
                selectedPackages = new ArrayList<>();
            }
            selectedPackages.add(packageItem);
        }

        @Override
        public void removePackageFromSelectedToPrint(Package packageItem) {
            if (selectedPackages != null && selectedPackages.size() > 0 && selectedPackages.contains(packageItem)) {
                selectedPackages.remove(packageItem);
            }
        }

        @Override
        public void checkInLocation(Package packageItem) {

        }

    };


    /*****************************************************************************************
     * Print data
     ****************************************************************************************/
    private List<Long> packagesToPrintIds = new ArrayList<>();

    private List<Package> selectedPackages;
    /**
     * A single worker thread runs submitted tasks one at a time, in submission order.
     */
    private final Executor SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Volatile, so a connection or printer object assigned on one thread is seen by the others.
     */
    private volatile IConnection connection;
    private volatile ESCPOS escpos;
    private String filePath = "";
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


}
