/*
 * Runs the driver's main screen, where one container holds either the dashboard fragment or the
 * request tabs, and a recycler list of mass COD reports can take its place. The drawer items and
 * the bell share one click listener that routes by view id to a page or to another activity. The
 * field pickUpRequestsFragment is non-null only while the tabs are shown; back navigation and scan
 * results both read it, and openDashboard clears it. Server calls go through Retrofit services
 * built by ClientJSONServicesGenerator, whose callbacks fill the list or the badge, or show an
 * error dialog. The activity also answers the fragments' callbacks for calls, SMS, WhatsApp, maps,
 * scans and shift status.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.PackagesScanningHistoryActivity;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.handler.activities.HandlerScannerActivity;
import com.jaltato.client.palship.adapters.MassPackagesRecyclerViewAdaptor;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.fcm.JobSchedulerIntentService;
import com.jaltato.client.palship.fragments.AcceptedCustomersFragment;
import com.jaltato.client.palship.fragments.CategoriesOrdersFragment;
import com.jaltato.client.palship.fragments.CustomersPendingRequestsFragment;
import com.jaltato.client.palship.fragments.InCarPackagesFragment;
import com.jaltato.client.palship.fragments.PickUpRequestsFragment;
import com.jaltato.client.palship.fragments.PickupTypeFragment;
import com.jaltato.client.palship.location.AlarmReceiver;
import com.jaltato.client.palship.models.ChangeWorkStatusRequestBody;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.InCarFilteringType;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.models.server.side.models.Address;
import com.jaltato.client.palship.models.server.side.models.CodPackage;
import com.jaltato.client.palship.models.server.side.models.MassPackages;
import com.jaltato.client.palship.models.server.side.models.NotificationCount;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.LogTimerService;
import com.jaltato.client.palship.services.NotificationService;
import com.jaltato.client.palship.services.PackagesService;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's home: a drawer of pages beside the dashboard (PickupTypeFragment), and the
 * notification bell with its badge. Location tracking is armed here.
 */
public class HomePageActivity extends LocaleChangeSupportActivityBase
        implements PickupTypeFragment.OnPickOrdersTypeInteractionListener, PickUpRequestsFragment.OnFragmentInteractionListener,
        CustomersPendingRequestsFragment.OnFragmentInteractionListener, AcceptedCustomersFragment.OnAcceptedVillagesItemInteractionListener,
        InCarPackagesFragment.OnInCarPackagesInterActionListener, CategoriesOrdersFragment.OnRequestedOrdersFragmentInteractionListener {

    /**
     * A package barcode that DriverNotificationsActivity hands over for a search in the in-car list.
     */
    public static String notificationPackageBarcode;

    /**
     * Result code for the signature screen that delivers a mass report. It differs from 177, 178
     * and 3010, so onActivityResult can tell the flows apart.
     */
    private static final int MASS_PACKAGE_DELIVERY_REQUEST_CODE = 179;

    DrawerLayout drawer;
    AppCompatImageButton notificationIconAppCompatImageView;
    AppCompatTextView numberOfNotificationAppCompatTextView;
    FrameLayout notificationComponentsFrameLayout;
    AppCompatTextView homePageMenuItem;
    AppCompatTextView checkinsPageMenuItem;
    AppCompatTextView historyPageMenuItem;
    AppCompatTextView notificationsPageMenuItem;
    AppCompatTextView needApprovalPageMenuItem;
    AppCompatTextView massPackagesPageMenuItem;
    AppCompatTextView findPackagesPageMenuItem;
    AppCompatTextView returnedPackagesPageMenuItem;
    AppCompatTextView settingsPageMenuItem;

    /**
     * Set only by openPickUpRequests and cleared by openDashboard. While it is null, back leaves
     * the activity and scan results for the tabs are dropped.
     */
    private PickUpRequestsFragment pickUpRequestsFragment;
    private RecyclerView massPackagesRecyclerView;
    private MassPackagesRecyclerViewAdaptor massPackagesRecyclerViewAdaptor;
    /**
     * One-based number of the last mass page that loaded successfully. It changes only on success,
     * so a failed load of the next page asks for that same page again.
     */
    private int massPackagesPage = 1;
    private PackagesService packagesService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before any findViewById. The recycler needs a layout manager
        // before an adapter can lay out rows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        ButterKnife.bind(this);
        massPackagesRecyclerView = findViewById(R.id.recycler_view_mass_packages_home_page);
        massPackagesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // One listener serves all ten views, and openPage branches on the clicked view's id.
        View.OnClickListener openPageClickListener = this::openPage;
        for (View item : new View[]{homePageMenuItem, checkinsPageMenuItem, historyPageMenuItem, notificationsPageMenuItem,
                needApprovalPageMenuItem, massPackagesPageMenuItem, findPackagesPageMenuItem, returnedPackagesPageMenuItem,
                settingsPageMenuItem, notificationIconAppCompatImageView}) {
            item.setOnClickListener(openPageClickListener);
        }

        // Tracking runs while the driver uses the app: each alarm starts MyLocationService and
        // arms the next one.
        new AlarmReceiver().setAlarm(this);

        // On recreation the fragment manager restores the fragment that was shown, so replacing it
        // here would discard that state.
        if (savedInstanceState == null) {
            openDashboard();
        }

        // These checks run after the dashboard commit. The request tabs then replace the
        // dashboard, so back still returns to it.
        if (getIntent().getBooleanExtra("HomePageActivity.open_pick_up_view", false)
                || Configurations.ASSIGN_PACKAGE_REQUEST.equals(getIntent().getAction())
                || Configurations.CANCEL_PACKAGE_REQUEST.equals(getIntent().getAction())) {
            openPickUpRequests(DriverDeliveryType.DRIVER_TO_CUSTOMER, null, null);
        }
        if (getIntent().getBooleanExtra("HomePageActivity.open_picks_up_view", false)) {
            startActivity(new Intent(this, PickupsFromStoresActivity.class));
        }
        // The failed-delivery payload is forwarded under the same extra key it arrived with.
        if (Configurations.FAILED_DELIVERY_REQUEST.equals(getIntent().getAction())) {
            startActivity(new Intent(this, PackageDetailsActivity.class).putExtra(JobSchedulerIntentService.INFO_UPDATE_FILTER,
                    getIntent().getSerializableExtra(JobSchedulerIntentService.INFO_UPDATE_FILTER)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, so it picks up notifications read in other
        // screens.
        getNotificationsUnreadCount(this, numberOfNotificationAppCompatTextView);
        // A barcode handed over by the notifications screen is searched in the in-car tab.
        if (notificationPackageBarcode != null) {
            String barcode = notificationPackageBarcode;
            // The static barcode is cleared before use, so each handed-over barcode triggers one
            // search only.
            notificationPackageBarcode = null;
            openPickUpRequests(DriverDeliveryType.DRIVER_TO_CUSTOMER, barcode, null);
        }
    }

    /**
     * The drawer items and the bell: each opens its page or screen.
     */
    private void openPage(View item) {
        // The drawer is closed first, so it never stays open over the page that is opened.
        drawer.closeDrawer(GravityCompat.START);
        switch (item.getId()) {
            case R.id.nav_item_home:
                openDashboard();
                break;
            case R.id.nav_item_checkins:
                startActivity(new Intent(this, CheckinsActivity.class));
                break;
            case R.id.nav_item_history:
                startActivity(new Intent(this, PackagesScanningHistoryActivity.class));
                break;
            case R.id.nav_item_needed_approval:
                startActivity(new Intent(this, HandlerNeedApprovalPackagesActivity.class));
                break;
            case R.id.nav_item_returned_packages:
                startActivity(new Intent(this, ReturnedPackagesActivity.class));
                break;
            case R.id.nav_item_mass_packages:
                openMassPackages();
                break;
            case R.id.nav_item_notifications:
            case R.id.appcompat_img_view_notification_home_page_activity:
                startActivity(new Intent(this, DriverNotificationsActivity.class));
                break;
            case R.id.nav_item_settings:
                startActivity(new Intent(this, PalShipSettingsActivity.class));
                break;
            case R.id.nav_item_find_packages:
                // The find-packages scan is started without a request code here, so
                // onActivityResult does not route its result to the tabs.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(HandlerScannerActivity.class);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setScanningType(ScanBarcodeType.SORT_PACKAGES);
                integrator.setBeepEnabled(false);
                integrator.setOrientationLocked(false);
                integrator.initiateScan();
                break;
        }
    }

    private void openDashboard() {
        showFragmentContainer(true);
        // Clearing the reference marks that the tabs are gone, which onBackPressed and
        // onActivityResult depend on.
        pickUpRequestsFragment = null;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_home_page, PickupTypeFragment.newInstance(this))
                .commit();
    }

    /**
     * The mass COD reports in the car, a page at a time; the list takes the place of the
     * dashboard.
     */
    private void openMassPackages() {
        showFragmentContainer(false);
        // A fresh adapter empties the list on each open. Its load-more callback reads
        // massPackagesPage when the loading row shows, not when the adapter is built.
        massPackagesRecyclerViewAdaptor = new MassPackagesRecyclerViewAdaptor(this, new ArrayList<>(),
                () -> getInCarMassPackages(massPackagesPage + 1), this::deliverMassPackage);
        massPackagesRecyclerView.setAdapter(massPackagesRecyclerViewAdaptor);
        getInCarMassPackages(1);
    }

    /**
     * A mass report is delivered on the signature screen, in its COD mode.
     */
    private void deliverMassPackage(CodPackage codPackage) {
        Intent intent = new Intent(this, DigitalSignatureActivity.class);
        intent.putExtra(DigitalSignatureActivity.PARAM_IS_COD_PACKAGE, true);
        intent.putExtra(DigitalSignatureActivity.PARAM_COD_PACKAGE, codPackage);
        startActivityForResult(intent, MASS_PACKAGE_DELIVERY_REQUEST_CODE);
    }

    /**
     * The service calls it with extra null arguments. Results go to whichever adapter is current
     * when the callback runs.
     */
    private void getInCarMassPackages(int page) {
        int pageSize = Configurations.ApisAndPaginationConfigurations.DEFAULT_PAGE_SIZE;
        getPackagesService().getInCarMassPackages(page, pageSize, null, null, null).enqueue(new Callback<MassPackages>() {
            @Override
            public void onResponse(Call<MassPackages> call, Response<MassPackages> response) {
                if (response.isSuccessful() && response.body() != null) {
                    massPackagesPage = page;
                    // Any loading row is removed before new rows are appended, so it never sits
                    // among the data rows.
                    massPackagesRecyclerViewAdaptor.removeLoaderView();
                    massPackagesRecyclerViewAdaptor.addAll(response.body().getMassCodPackages());
                    // A full page may have a next one: the loading row asks for it when shown.
                    if (response.body().getMassCodPackages().size() == pageSize) {
                        massPackagesRecyclerViewAdaptor.addLoaderView();
                    }
                    massPackagesRecyclerViewAdaptor.notifyDataSetChanged();
                } else {
                    // An unsuccessful reply keeps the rows already shown and only reports the HTTP
                    // code.
                    Utils.showNetworkErrorDialog(HomePageActivity.this, response.code());
                }
            }

            @Override
            public void onFailure(Call<MassPackages> call, Throwable t) {
                Utils.showNetworkErrorDialog(HomePageActivity.this, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Exactly one of the container and the mass list is visible. onBackPressed uses the list's
     * visibility to tell that the mass page is open.
     */
    private void showFragmentContainer(boolean show) {
        findViewById(R.id.fragment_container_home_page).setVisibility(show ? View.VISIBLE : View.GONE);
        massPackagesRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * The badge shows the number of unread notifications; none, or a failed call, hides it. The
     * handler's home shows its badge the same way.
     */
    public static void getNotificationsUnreadCount(Context context, final AppCompatTextView numberOfNotificationAppCompatTextView) {
        // The method is static so other screens can pass their own context and badge view. A new
        // service is built on every call.
        new ClientJSONServicesGenerator().createService(context, NotificationService.class).getNotificationUnreadCount()
                .enqueue(new Callback<NotificationCount>() {
                    @Override
                    public void onResponse(Call<NotificationCount> call, Response<NotificationCount> response) {
                        // Both an unsuccessful reply and an empty body count as zero, which hides
                        // the badge.
                        int count = response.isSuccessful() && response.body() != null ? response.body().getNotificationsNumber() : 0;
                        numberOfNotificationAppCompatTextView.setText(String.valueOf(count));
                        numberOfNotificationAppCompatTextView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<NotificationCount> call, Throwable t) {
                        numberOfNotificationAppCompatTextView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The service is created on first use and then reused for the life of this activity instance.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(this, PackagesService.class);
        }
        return packagesService;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: it closes an open drawer, then returns from the tabs or the
        // mass list to the dashboard, and only from the dashboard leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (pickUpRequestsFragment != null || massPackagesRecyclerView.getVisibility() == View.VISIBLE) {
            openDashboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPickupRequestsClickAction(DriverDeliveryType driverDeliveryType, InCarFilteringType inCarFilteringType) {
        openPickUpRequests(driverDeliveryType, null, inCarFilteringType);
    }

    @Override
    public void onPickToDeliveryClickAction(DriverDeliveryType driverDeliveryType) {
        openPickUpRequests(driverDeliveryType, null, null);
    }

    /**
     * The request tabs of the mode take the place of the dashboard; back returns to it.
     */
    private void openPickUpRequests(DriverDeliveryType driverDeliveryType, String packageBarcode, InCarFilteringType inCarFilteringType) {
        // The container is shown again in case the mass list had replaced it.
        showFragmentContainer(true);
        pickUpRequestsFragment = PickUpRequestsFragment.newInstance(this, getSupportFragmentManager(), driverDeliveryType,
                this, packageBarcode, inCarFilteringType);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_home_page, pickUpRequestsFragment)
                .commit();
    }

    /**
     * The tabs start their scans with this activity: a search (3010) looks the barcode up in the
     * car, a scan of packages (177, 178) reloads the lists. A delivered mass report reloads theirs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a mass delivery is confirmed, the list is rebuilt from page 1, so the delivered
        // report drops out. This runs before the fragment check because it does not need the tabs.
        if (requestCode == MASS_PACKAGE_DELIVERY_REQUEST_CODE && resultCode == RESULT_OK) {
            openMassPackages();
        }
        if (pickUpRequestsFragment == null) {
            return;
        }
        // A search result is used only when confirmed and carrying data. The package-scan codes
        // refresh the lists whatever the result code, including when a scan is cancelled.
        if (requestCode == 3010 && resultCode == RESULT_OK && data != null) {
            pickUpRequestsFragment.handleSearchResult(data.getStringExtra("SCAN_RESULT"));
        } else if (requestCode == 177 || requestCode == 178) {
            pickUpRequestsFragment.updatePackages();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void handleCallPhoneAction(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in. The driver places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    @Override
    public void handleSendSms(String phoneNumber, String senderName, String receiverName) {
        Utils.sendInviteSMSMessage(this, this, Utils.getAppSharedPreferences(this), senderName, receiverName, phoneNumber);
    }

    @Override
    public void handleSendWhatsSms(String phoneNumber) {
        // No text is prefilled here, unlike the template variant.
        Utils.openWhatsAppAndSendMessage(this, phoneNumber, "");
    }

    /**
     * The cached template, filled for the package's receiver, or for its sender when the number is the sender's.
     */
    @Override
    public void handleSendSmsWithTemplate(Object packageItem, String phoneNumber) {
        // The flag passed is true unless the number matched the sender, so the receiver's form of
        // the template is the default.
        Utils.sendSmsWithTemplate(this, this, Utils.getInterpretedMessageFromTemplate(packageItem, !isSenderNumber(packageItem, phoneNumber),
                Utils.getAppSharedPreferences(this), ""), phoneNumber);
    }

    @Override
    public void handleSendWhatsWithTemplate(Object packageItem, String phoneNumber) {
        Utils.openWhatsAppAndSendMessage(this, phoneNumber, Utils.getInterpretedMessageFromTemplate(packageItem, !isSenderNumber(packageItem, phoneNumber),
                Utils.getAppSharedPreferences(this), ""));
    }

    /**
     * Whether the number, as dialled or as WhatsApp takes it (country code for the leading 0), is the package sender's.
     */
    private static boolean isSenderNumber(Object packageItem, String phoneNumber) {
        // Only a Package carries a sender phone. Any other item yields null and thus false, so it
        // gets the receiver template.
        String sender = packageItem instanceof Package ? Utils.replaceArabicNumbers(((Package) packageItem).getSenderPhone()) : null;
        // Both numbers pass through Utils.replaceArabicNumbers, and one leading 0 is stripped from
        // the sender before a suffix match. For example, sender 0591234567 becomes 591234567,
        // which matches 0591234567 and any country-code form ending in those digits. A null or
        // empty sender never matches.
        return sender != null && !sender.isEmpty() && phoneNumber != null && Utils.replaceArabicNumbers(phoneNumber).endsWith(sender.replaceFirst("^0", ""));
    }

    @Override
    public void openNavigationMapToAddress(Address address) {
        // The coordinates appear both in the geo path and as the q query, so map apps centre on
        // the point and drop a pin there.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + address.getLatitude() + "," + address.getLongitude()
                + "?q=" + address.getLatitude() + "," + address.getLongitude()));
        // Checking for a handler first avoids an ActivityNotFoundException on devices without a
        // maps app.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showUnavailableAddress();
        }
    }

    @Override
    public void showUnavailableAddress() {
        Toast.makeText(this, R.string.address_unavailable_msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Packages that another driver hands over are scanned into this driver's car.
     */
    @Override
    public void pickUpFromDriver() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setScanningType(ScanBarcodeType.SCAN_PACKAGES_FROM_DRIVER);
        integrator.setDriverDeliveryType(DriverDeliveryType.DRIVER_TO_HUB);
        integrator.setBeepEnabled(false);
        integrator.setOrientationLocked(false);
        // Request code 177 makes onActivityResult reload the tab lists once this scan returns.
        integrator.initiateScan(177);
    }

    /**
     * Tells the server that the driver's shift starts (online) or ends.
     */
    @Override
    public void sendLogWorkTimer(boolean isLogin) {
        // Success is silent, and only failures show a dialog. A lost connection is reported with
        // the timed-out code rather than an HTTP status.
        new ClientJSONServicesGenerator().createService(this, LogTimerService.class)
                .changeWorkStatus(new ChangeWorkStatusRequestBody(isLogin)).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (!response.isSuccessful()) {
                            Utils.showNetworkErrorDialog(HomePageActivity.this, response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Utils.showNetworkErrorDialog(HomePageActivity.this, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                    }
                });
    }
}
