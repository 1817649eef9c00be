/*
 * Runs the hub handler's home screen: it opens the dashboard fragment and, on request, the unload
 * view, and it starts the barcode scanner in sort mode or shelf mode. Opening the unload view is a
 * chain of calls: loadContainersAndHubPackages fetches the first page of checked-in drivers and
 * passes it to loadHubPackages, which fetches the first page of hub packages and hands both to
 * showUnloadContainersView. That method either updates the fragment that is already attached or
 * creates one and pushes it onto the back stack. The fragment reference and the lazily built
 * HandlerPackagesService are shared by these steps, and onResume uses the same chain to refresh an
 * attached unload view.
 */
package com.jaltato.client.palship.activities.handler.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.DriverNotificationsActivity;
import com.jaltato.client.palship.activities.HomePageActivity;
import com.jaltato.client.palship.activities.PalShipSettingsActivity;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.fragments.handler.fragments.HandlerCategorizedPackagesFragment;
import com.jaltato.client.palship.fragments.handler.fragments.HandlerHomeFragment;
import com.jaltato.client.palship.fragments.handler.fragments.HandlerPackageStatusFragment;
import com.jaltato.client.palship.models.InHubData;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Driver;
import com.jaltato.client.palship.services.LogTimerService;
import com.jaltato.client.palship.services.handler.services.HandlerPackagesService;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The hub handler's home: a drawer beside the handler dashboard (HandlerHomeFragment), and the
 * notification bell with its badge. The unload view (HandlerCategorizedPackagesFragment: the
 * checked-in containers and the packages in the hub) opens from the dashboard or from a
 * CHECKIN_DRIVER notification: the list's row hands on the open_unload_container_view extra and
 * the tray's the CHECKIN_DRIVER_REQUEST action.
 */
public class HandlerHomeActivity extends LocaleChangeSupportActivityBase
        implements HandlerHomeFragment.OnHandlerHomeFragmentInteractionListener,
        HandlerCategorizedPackagesFragment.OnHandlerCategorizedPackagesFragmentInteractionListener,
        HandlerPackageStatusFragment.OnFragmentInteractionListener {

    /**
     * When this extra is true on first creation, the activity opens the unload view straight after
     * the dashboard.
     */
    public static final String PARAM_OPEN_UNLOAD_CONTAINER_VIEW = "HandlerHomeActivity.open_unload_container_view";
    /**
     * Both first requests ask for page 1 with this many items, and pages are counted from 1.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The drawer closes before the settings screen opens, and back closes it while it is open.
     */
    DrawerLayout drawer;
    AppCompatImageButton notificationIconAppCompatImageView;
    AppCompatTextView numberOfNotificationAppCompatTextView;
    FrameLayout notificationContainerFrameLayout;

    /**
     * This stays set after the unload view has been created, so later loads update the fragment
     * instead of adding a second one.
     */
    private HandlerCategorizedPackagesFragment handlerCategorizedPackagesFragment;
    private HandlerPackagesService handlerPackagesService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handler_home);
        ButterKnife.bind(this);
        // Tapping the bell opens the notifications list.
        notificationIconAppCompatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HandlerHomeActivity.this, DriverNotificationsActivity.class));
            }
        });
        findViewById(R.id.nav_item_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                startActivity(new Intent(HandlerHomeActivity.this, PalShipSettingsActivity.class));
            }
        });

        // This runs only on first creation: on recreation the fragment manager restores the
        // fragments, and skipping this avoids a second dashboard and a reload of the unload view.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_handler_home, HandlerHomeFragment.newInstance())
                    .commit();
            // Either trigger, the boolean extra or the check-in action, leads to the same load
            // chain.
            if (getIntent().getBooleanExtra(PARAM_OPEN_UNLOAD_CONTAINER_VIEW, false)
                    || Configurations.CHECKIN_DRIVER_REQUEST.equals(getIntent().getAction())) {
                // The dashboard is committed first, so the unload view, once its data arrives, is
                // pushed over it and back returns to the dashboard.
                onUnloadContainerClickAction();
            }
        }
    }

    /**
     * The bell's badge shows the unread count as the driver's home does. An open unload view is
     * reloaded whenever the home comes back, e.g. after a driver's packages were unloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The badge is filled by the driver home's static helper, so both homes count unread
        // notifications the same way.
        HomePageActivity.getNotificationsUnreadCount(this, numberOfNotificationAppCompatTextView);
        // The fragment reference can outlive the fragment after back pops it, so isAdded keeps a
        // dashboard-only resume from loading. On first start the reference is still null here, so
        // the load begun in onCreate is not repeated.
        if (handlerCategorizedPackagesFragment != null && handlerCategorizedPackagesFragment.isAdded()) {
            loadContainersAndHubPackages();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only after that does it pop the unload view or leave
        // the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void sendLogWorkTimer(Date start, Date end) {
        // The start and end times are sent under the keys "start" and "end"; success is silent,
        // and only errors show a dialog.
        HashMap<String, Date> startAndEndTimes = new HashMap<>();
        startAndEndTimes.put("start", start);
        startAndEndTimes.put("end", end);
        new ClientJSONServicesGenerator().createService(this, LogTimerService.class)
                .logStartAndEndTime(startAndEndTimes).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    Utils.showNetworkErrorDialog(HandlerHomeActivity.this, response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.showNetworkErrorDialog(HandlerHomeActivity.this, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Check matches: the handler's find-packages mode of the scanner.
     */
    @Override
    public void openScannerToSortPackages() {
        // Both actions use the sort-packages scanning type, and the extra sets the handler scanner
        // to find packages.
        IntentIntegrator integrator = scanner(ScanBarcodeType.SORT_PACKAGES);
        integrator.addExtra(HandlerScannerActivity.PARAM_IS_HANDLER_FIND_PACKAGES, true);
        integrator.initiateScan();
    }

    @Override
    public void onUnloadContainerClickAction() {
        // The dashboard and the check-in notification both open the unload view through this one
        // load.
        loadContainersAndHubPackages();
    }

    @Override
    public void onSortOnShelvesClickAction() {
        // The shelf scan takes the shared scanner settings and adds no extra.
        scanner(ScanBarcodeType.SCAN_SHELF).initiateScan();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * This builds the handler scanner with every barcode format, camera 0, orientation unlocked,
     * and no beep or barcode image; callers add their extras and then call initiateScan.
     */
    private IntentIntegrator scanner(ScanBarcodeType scanningType) {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(HandlerScannerActivity.class);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setScanningType(scanningType);
        integrator.setPrompt("Scan");
        integrator.setCameraId(0);
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        return integrator;
    }

    /**
     * The first page of the hub's checked-in containers, then of its packages; the unload view
     * pages further itself.
     */
    private void loadContainersAndHubPackages() {
        // The hub comes from the user saved in shared preferences, and its id keys both requests.
        final long hubId = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(this)).getHubId();
        // One progress dialog covers both requests, and every final branch of either callback
        // hides it.
        Utils.showPalShipDialog(this);
        handlerPackagesService().getCheckInsDriverForLoggedInHandler(hubId, 1, PAGE_SIZE).enqueue(new Callback<List<Driver>>() {
            @Override
            public void onResponse(Call<List<Driver>> call, Response<List<Driver>> response) {
                if (response.isSuccessful()) {
                    // A successful response with no body counts as no containers, and the chain
                    // still goes on to the packages.
                    loadHubPackages(hubId, response.body() != null ? response.body() : new ArrayList<Driver>());
                } else {
                    // On a failed container request the dialog is hidden here, because
                    // loadHubPackages is never reached.
                    Utils.hidePalshipDialog();
                    Utils.showNetworkErrorDialog(HandlerHomeActivity.this, response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Driver>> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(HandlerHomeActivity.this, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    private void loadHubPackages(long hubId, final List<Driver> containers) {
        handlerPackagesService().getInHubPackages(hubId, 1, PAGE_SIZE).enqueue(new Callback<InHubData>() {
            @Override
            public void onResponse(Call<InHubData> call, Response<InHubData> response) {
                Utils.hidePalshipDialog();
                // Unlike the container step, the packages step needs a body, because the view
                // reads both the data and the total count from it.
                if (response.isSuccessful() && response.body() != null) {
                    showUnloadContainersView(containers, response.body());
                } else {
                    Utils.showNetworkErrorDialog(HandlerHomeActivity.this, response.code());
                }
            }

            @Override
            public void onFailure(Call<InHubData> call, Throwable t) {
                Utils.hidePalshipDialog();
                Utils.showNetworkErrorDialog(HandlerHomeActivity.this, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    private void showUnloadContainersView(List<Driver> containers, InHubData hubPackages) {
        // An attached fragment receives the new data in place; otherwise a new one is created,
        // unless the activity is finishing, which stops a fragment being committed to a screen
        // that is going away.
        if (handlerCategorizedPackagesFragment != null && handlerCategorizedPackagesFragment.isAdded()) {
            // The total record count lets the unload view page on by itself beyond the first
            // PAGE_SIZE items.
            handlerCategorizedPackagesFragment.updateContainersData(containers, hubPackages.getData(), hubPackages.getTotalRecordsNo());
        } else if (!isFinishing()) {
            handlerCategorizedPackagesFragment = HandlerCategorizedPackagesFragment.newInstance(this, this,
                    getSupportFragmentManager(), containers, hubPackages.getData(), hubPackages.getTotalRecordsNo());
            // Adding the view to the back stack lets back return to the dashboard instead of
            // closing the activity.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_handler_home, handlerCategorizedPackagesFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * The service is created on first use and shared by every later load.
     */
    private HandlerPackagesService handlerPackagesService() {
        if (handlerPackagesService == null) {
            handlerPackagesService = new ClientJSONServicesGenerator().createService(this, HandlerPackagesService.class);
        }
        return handlerPackagesService;
    }
}
