/*
 * Shows the driver's check-ins as a paged list, with the first page requested as soon as the
 * screen is created. getCheckIns loads page 1 behind a progress dialog and builds a fresh adapter.
 * The pagination controller given to that adapter then calls loadCheckinsNextPage, which appends
 * further pages to the same adapter. The shared checkinsCurrentPage counter is raised before each
 * next-page request and lowered again when that request fails. A pull-to-refresh or a successful
 * scan started from the add icon resets the counter to 1 and reloads everything.
 */
package com.jaltato.client.palship.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.CheckInsRecyclerViewAdapter;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.DriverCheckIn;
import com.jaltato.client.palship.services.CheckInService;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckinsActivity extends LocaleChangeSupportActivityBase {

    private static final String LOG_TAG = "CheckinsActivity";
    /**
     * Passed to initiateScan and matched in onActivityResult, so only results from this scan
     * trigger a reload.
     */
    public static final int SCAN_HUB_REQUEST_CODE = 1;
    @BindView(R.id.swipe_refresh_layout_checkins_activity)
    SwipeRefreshLayout checkinsItemsSwipeRefreshLayout;
    @BindView(R.id.appcompat_img_view_add_icon_checkins_activity)
    AppCompatImageView addCheckInsAppCompatImageView;

    @BindView(R.id.recycler_view_check_ins_activity)
    RecyclerView checkInsRecyclerView;
    @BindView(R.id.appcompat_txt_view_empty_checkins_scanned_packages_activity)
    AppCompatTextView emptyCheckinsAppCompatTextView;

    private Context context;
    private List<DriverCheckIn> driverCheckInList;
    private CheckInService checkInService;

    private CheckInsRecyclerViewAdapter checkInsRecyclerViewAdapter;
    /**
     * Pages are 1-based. A pull-to-refresh or a check-in resets this to 1.
     */
    private int checkinsCurrentPage = 1;
    /**
     * Also decides whether a loader row is shown: a response holding an exact multiple of this
     * size is taken to mean more pages may follow.
     */
    private int checkinsPageSize = 20;


    /**
     * Increments before fetching, so the request asks for the new page; every failure path in
     * loadCheckinsNextPage rolls the counter back.
     */
    private ListsPaginationController listsPaginationController = new ListsPaginationController() {
        @Override
        public void nextPage() {
            checkinsCurrentPage++;
            loadCheckinsNextPage();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkins);
        // Must run first: it sets context and binds the views that the click listener and the
        // first request use.
        bindUiComponents();
        setupUiClickActions();
        getCheckIns();
    }

    /**
     * Replaces the whole list, used for the initial load, refresh and after a scan; the progress
     * dialog is hidden in both callbacks.
     */
    private void getCheckIns() {
        Utils.showPalShipDialog(context);
        getCheckInService().getDriverCheckIns(checkinsCurrentPage, checkinsPageSize).enqueue(new Callback<List<DriverCheckIn>>() {
            @Override
            public void onResponse(Call<List<DriverCheckIn>> call, Response<List<DriverCheckIn>> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    driverCheckInList = response.body();

                    // A null body or an empty list hides the list and shows the empty-state text
                    // instead.
                    if(driverCheckInList != null && driverCheckInList.size() > 0){

                        emptyCheckinsAppCompatTextView.setVisibility(View.GONE);
                        checkinsItemsSwipeRefreshLayout.setVisibility(View.VISIBLE);

                        checkInsRecyclerViewAdapter =
                            new CheckInsRecyclerViewAdapter(context, driverCheckInList,
                                listsPaginationController);

                        // For example, 20 items gives 20 % 20 == 0 and adds a loader row; 13 items
                        // gives 13, so no loader is added and paging stops.
                        if(driverCheckInList != null && driverCheckInList.size() >0 &&
                                driverCheckInList.size() % checkinsPageSize == 0)
                        checkInsRecyclerViewAdapter.addLoaderView();

                        checkInsRecyclerView.setAdapter(checkInsRecyclerViewAdapter);
                    } else {
                        emptyCheckinsAppCompatTextView.setVisibility(View.VISIBLE);
                        checkinsItemsSwipeRefreshLayout.setVisibility(View.GONE);
                    }
                } else {
                    // The previous list and adapter stay on screen; only the status code is
                    // reported.
                    Utils.showNetworkErrorDialog(context, response.code());
                }

            }

            @Override
            public void onFailure(Call<List<DriverCheckIn>> call, Throwable t) {
                Utils.hidePalshipDialog();
                // Every transport failure is reported with the timed-out code, whatever the actual
                // cause.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }


    /**
     * Relies on checkInsRecyclerViewAdapter already existing, since the controller that calls this
     * is only handed to adapters built in getCheckIns; no progress dialog is shown here.
     */
    private void loadCheckinsNextPage() {

        getCheckInService().getDriverCheckIns(checkinsCurrentPage, checkinsPageSize).enqueue(new Callback<List<DriverCheckIn>>() {
            @Override
            public void onResponse(Call<List<DriverCheckIn>> call, Response<List<DriverCheckIn>> response) {

                if (response.isSuccessful()) {

                    List<DriverCheckIn> checkInList = response.body();
                    // Removing the loader row before appending keeps it, if re-added, at the end
                    // of the list.
                    checkInsRecyclerViewAdapter.removeLoaderView();

                    checkInsRecyclerViewAdapter.addAll(checkInList);

                    // For example, if page 3 returns 20 items the loader returns and page 4 can be
                    // requested; if it returns 7 the list ends.
                    if(checkInList != null && checkInList.size() >0 &&
                            checkInList.size() % checkinsPageSize == 0)
                        checkInsRecyclerViewAdapter.addLoaderView();

                    Utils.postNotifyDataSetChanged(checkInsRecyclerView, checkInsRecyclerViewAdapter);

                } else if(response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    // Rolling the page back means the next scroll retries the same page instead of
                    // skipping it.
                    checkinsCurrentPage--;
                    Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED);
                } else {
                    checkinsCurrentPage--;
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<DriverCheckIn>> call, Throwable t) {
                // Same rollback as for an unsuccessful response.
                checkinsCurrentPage--;
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }



    private void setupUiClickActions() {
        addCheckInsAppCompatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan result comes back through onActivityResult under SCAN_HUB_REQUEST_CODE,
                // tagged as a driver-to-hub check-in.
                IntentIntegrator integrator = new IntentIntegrator(CheckinsActivity.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setScanningType(ScanBarcodeType.CHECK_INS);
                integrator.setDriverDeliveryType(DriverDeliveryType.DRIVER_TO_HUB);
                integrator.setPrompt("Scan");
                integrator.setCameraId(0); // Use a specific camera of the device
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan(SCAN_HUB_REQUEST_CODE);
            }
        });
    }

    private void bindUiComponents() {
        // Assigned before anything else so that dialogs, the service and adapters created later
        // receive a non-null context.
        context = this;
        ButterKnife.bind(this);

        checkinsItemsSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryLight,
                R.color.colorPrimary, R.color.colorPrimaryDark);

        checkinsItemsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because getCheckIns shows its own progress
                // dialog while reloading from page 1.
                checkinsCurrentPage = 1;
                checkinsItemsSwipeRefreshLayout.setRefreshing(false);
                getCheckIns();
            }
        });
    }


    /**
     * Created lazily on first use and cached, so every request in this activity shares one service
     * instance.
     */
    private CheckInService getCheckInService() {

        if (this.checkInService == null) {
            this.checkInService = new ClientJSONServicesGenerator().createService(context, CheckInService.class);
        }
        return checkInService;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or another request code leaves the current list as it is.
        if (requestCode == SCAN_HUB_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            checkinsCurrentPage = 1;
            getCheckIns();
        }
    }
}
