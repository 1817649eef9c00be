/*
 * Shows the driver passed in the launching intent and a paged list of the packages in that
 * driver's vehicle, and lets a handler start a parcel scan to unload from the driver. onCreate
 * reads the Driver extra, binds views and fills the header, attaches an empty adapter and wires
 * the scanner button. Each onResume reloads page one from PackagesService. The adapter gets
 * listsPaginationController, whose nextPage advances currentPage and appends the next page,
 * rolling the page back on failure. A successful scan closes the screen with RESULT_OK.
 */
package com.jaltato.client.palship.activities.handler.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.handler.adaptors.HandlerDriverPackagesDetailsReyclerViewAdaptor;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Driver;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.PackagesService;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HandlerDriverDetailsActivity extends LocaleChangeSupportActivityBase {

    /**
     * Intent extra key; the value must be a Serializable Driver, since bindUiComponents
     * dereferences driverDetails without a null check.
     */
    public static final String PARAM_DRIVER_DETAILS = "HandlerDriverDetailsActivity.driver.details";
    private static final String LOG_TAG = HandlerDriverDetailsActivity.class.getSimpleName();
    /**
     * Matched in onActivityResult to recognise the scan this screen started.
     */
    private static final int SCAN_DRIVER_PACKAGES_REQUEST_CODE = 1;

    @BindView(R.id.appcompat_txt_view_user_name_driver_details_activity)
    AppCompatTextView customerNameAppCompatTextView;

    @BindView(R.id.appcompat_txt_view_user_location_driver_details_activity)
    AppCompatTextView customerAddressAppCompatTextView;

    @BindView(R.id.rounded_img_view_customer_img_driver_details_activity)
    RoundedImageView packageCustomerImgRoundedImageView;

    @BindView(R.id.appcompat_img_view_scanner_driver_details_activity)
    AppCompatImageView scanDriverPackagesAppCompatImgView;

    @BindView(R.id.appcompat_txt_view_car_model_driver_details_activity)
    AppCompatTextView carModelAppCompatTextView;

    @BindView(R.id.appcompat_txt_view_request_details_number_of_packages_driver_details_activity)
    AppCompatTextView numberOfPackagesAppCompatTextView;

    @BindView(R.id.appcompat_txt_view_number_of_cod_packages_handler_driver_details_activity)
    AppCompatTextView numberOfCodPackagesAppCompatTextView;

    @BindView(R.id.appcompat_txt_view_total_cod_amount_handler_driver_details_activity)
    AppCompatTextView totalCodPackagesInCarAmountAppCompatTextView;

    @BindView(R.id.recycler_view_order_packages_driver_details_activity)
    RecyclerView packagePackagesRecyclerView;

    private Context context;
    private Driver driverDetails;
    private List<Package> driverInCarPackages;

    private PackagesService packagesService;
    private HandlerDriverPackagesDetailsReyclerViewAdaptor handlerDriverPackagesDetailsReyclerViewAdaptor;

    /**
     * One-based page number: reset to 1 on every onResume, raised by nextPage and lowered again
     * when a next-page request fails.
     */
    private int currentPage;
    /**
     * A page whose size is a whole multiple of this is taken to mean more items may follow, which
     * decides whether a loader row is shown.
     */
    private int pageSize = Configurations.ApisAndPaginationConfigurations.DEFAULT_PAGE_SIZE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handler_driver_details);

        // Order matters: getIntentData sets context and driverDetails, which the later steps read,
        // and setupPackagesAdapter needs the recycler view that bindUiComponents binds.
        getIntentData();

        bindUiComponents();

        setupPackagesAdapter();

        setupUiComponentsClickListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here shows fresh data whenever the screen returns, including after a cancelled
        // scan, and restarts paging from the first page.
        loadDriverInCarPackageListFirstPage();
    }

    private void loadDriverInCarPackageListFirstPage() {

        currentPage = 1;
        // The progress dialog is hidden in both callbacks, on success, error and failure alike.
        Utils.showPalShipDialog(context);
        getPackagesService().getDriverInCarPackages(driverDetails.getId(), currentPage, pageSize).enqueue(new Callback<List<Package>>() {
            @Override
            public void onResponse(Call<List<Package>> call, Response<List<Package>> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // The empty list is replaced right away by the response body, which may be
                    // null.
                    driverInCarPackages = new ArrayList<>();
                    driverInCarPackages = response.body();
                    // A null or empty body clears the adapter so no stale packages stay shown.
                    if (driverInCarPackages != null && driverInCarPackages.size() > 0) {
                        // setupPackagesAdapter normally creates the adapter in onCreate, so the
                        // else branch is the usual path; this one only builds a new adapter if
                        // none exists.
                        if (handlerDriverPackagesDetailsReyclerViewAdaptor == null) {
                            handlerDriverPackagesDetailsReyclerViewAdaptor = new HandlerDriverPackagesDetailsReyclerViewAdaptor(context, driverInCarPackages, listsPaginationController);
                            // For example, with a page size of 20, a first page of 20 packages
                            // adds a loader row for more, while 12 packages add none.
                            if (driverInCarPackages != null && driverInCarPackages.size() > 0 && driverInCarPackages.size() % pageSize == 0) {
                                handlerDriverPackagesDetailsReyclerViewAdaptor.addLoaderView();
                            }
                            packagePackagesRecyclerView.setAdapter(handlerDriverPackagesDetailsReyclerViewAdaptor);
                        } else {
                            handlerDriverPackagesDetailsReyclerViewAdaptor.setPackageList(driverInCarPackages);
                            if (driverInCarPackages != null && driverInCarPackages.size() > 0 && driverInCarPackages.size() % pageSize == 0) {
                                handlerDriverPackagesDetailsReyclerViewAdaptor.addLoaderView();
                            }
                            Utils.postNotifyDataSetChanged(packagePackagesRecyclerView, handlerDriverPackagesDetailsReyclerViewAdaptor);
                        }
                    } else {
                        // The null-or-empty case clears the existing adapter, relying on
                        // setupPackagesAdapter having created it.
                        handlerDriverPackagesDetailsReyclerViewAdaptor.setPackageList(new ArrayList<Package>());
                        Utils.postNotifyDataSetChanged(packagePackagesRecyclerView, handlerDriverPackagesDetailsReyclerViewAdaptor);
                    }
                } else {
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(context, response.code());
                }

            }

            @Override
            public void onFailure(Call<List<Package>> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Any transport failure is reported with the timed-out code, whatever the real
                // cause.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });

    }

    /**
     * Handed to the adapter; currentPage is raised before the request so loadPackagesNextPage asks
     * for the new page.
     */
    private ListsPaginationController listsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {
            currentPage++;
            loadPackagesNextPage();
        }
    };

    /**
     * Appends to the list already shown, without a progress dialog, using the currentPage set by
     * nextPage.
     */
    private void loadPackagesNextPage() {
        getPackagesService().getDriverInCarPackages(

                driverDetails.getId(), currentPage, pageSize).enqueue(new Callback<List<Package>>() {
            @Override
            public void onResponse(Call<List<Package>> call, Response<List<Package>> response) {
                if (response.isSuccessful()) {
                    List<Package> orderPackagesList = response.body();
                    // The loader row is removed before appending so it does not end up between old
                    // and new items; it is re-added at the end only if more may follow.
                    handlerDriverPackagesDetailsReyclerViewAdaptor.removeLoaderView();
                    handlerDriverPackagesDetailsReyclerViewAdaptor.addAll(orderPackagesList);
                    // With a page size of 20, a page of 20 re-adds the loader; a page of 7 or an
                    // empty page leaves none, ending paging.
                    if (orderPackagesList != null && orderPackagesList.size() > 0 && orderPackagesList.size() % pageSize == 0) {
                        handlerDriverPackagesDetailsReyclerViewAdaptor.addLoaderView();
                    }

                    Utils.postNotifyDataSetChanged(packagePackagesRecyclerView, handlerDriverPackagesDetailsReyclerViewAdaptor);
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    // Rolling back lets the next nextPage call request the same page again.
                    currentPage--;
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED);
                } else {
                    currentPage--;
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Package>> call, Throwable t) {
                currentPage--;
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Created lazily on first use and then reused for every request.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }
        return packagesService;
    }

    private void setupUiComponentsClickListener() {
        scanDriverPackagesAppCompatImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan runs in HandlerScannerActivity in parcel mode for this driver with
                // unloading enabled; its result comes back through onActivityResult under
                // SCAN_DRIVER_PACKAGES_REQUEST_CODE.
                IntentIntegrator integrator = new IntentIntegrator(HandlerDriverDetailsActivity.this);
                integrator.setCaptureActivity(HandlerScannerActivity.class);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setScanningType(ScanBarcodeType.PARCELS);
                integrator.setVerifiedDriverInfo(driverDetails);
                integrator.setUnloadFromDriver(true);
                integrator.setPrompt("Scan");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                // This later call overrides setBeepEnabled(true) above, so scanning runs without a
                // beep.
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan(SCAN_DRIVER_PACKAGES_REQUEST_CODE);
            }
        });
    }

    private void setupPackagesAdapter() {
        // An empty adapter is attached up front so the list has one before the first response, and
        // so the empty-response branch can call setPackageList on it.
        driverInCarPackages = new ArrayList<>();
        handlerDriverPackagesDetailsReyclerViewAdaptor = new HandlerDriverPackagesDetailsReyclerViewAdaptor(context, driverInCarPackages, listsPaginationController);
        packagePackagesRecyclerView.setAdapter(handlerDriverPackagesDetailsReyclerViewAdaptor);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows zero when the driver has no vehicle.
                numberOfPackagesAppCompatTextView.setText(getResources().getString(R.string.number_of_packages_msg, driverDetails.getVehicle() != null ? driverDetails.getVehicle().getNoOfPkgs() : 0));
            }
        });
    }

    private void getIntentData() {
        context = this;
        Intent intent = getIntent();
        // Returning early leaves driverDetails null.
        if (intent == null) {
            return;
        }
        try {
            // A failed cast or read is caught and logged, again leaving driverDetails null.
            driverDetails = (Driver) intent.getSerializableExtra(PARAM_DRIVER_DETAILS);

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    private void bindUiComponents() {
        // Views must be bound before any of the setText calls below.
        ButterKnife.bind(this);
        customerNameAppCompatTextView.setText(driverDetails.getName());
        customerAddressAppCompatTextView.setText(getResources().getString(R.string.hub_msg, driverDetails.getCity(), driverDetails.getHubName()));
        carModelAppCompatTextView.setText(driverDetails.getVehicle() != null ? driverDetails.getVehicle().getBrand() : "");
        numberOfCodPackagesAppCompatTextView.setText("" + driverDetails.getCodPackagesCount());
        totalCodPackagesInCarAmountAppCompatTextView.setText("" + driverDetails.getCodSum());
        // Null or blank image URLs are skipped and the layout's own image stays; otherwise the
        // placeholder shows while Picasso loads.
        if (driverDetails.getImageUrl() != null && !driverDetails.getImageUrl().trim().isEmpty()) {
            try {
                Picasso.get()
                        .load(driverDetails.getImageUrl())
                        .placeholder(R.drawable.user_nav_icon)
                        .into(packageCustomerImgRoundedImageView);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan closes the screen; a cancelled one leaves it open, and onResume
        // reloads the list.
        if (requestCode == SCAN_DRIVER_PACKAGES_REQUEST_CODE && resultCode == RESULT_OK) {
            // Scan completed: pass the result back to the caller and close
            this.setResult(RESULT_OK);
            this.finish();
        }
    }
}
