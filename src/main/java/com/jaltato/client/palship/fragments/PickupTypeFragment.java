/*
 * Drives a driver's home dashboard screen: it shows package counts and sums fetched from the
 * server, a work on/off switch with start, end and total times, and tiles that either open
 * activities directly or pass the choice to the host activity through
 * OnPickOrdersTypeInteractionListener. Creation starts a background download of message templates
 * into shared preferences. View creation binds the views, restores the switch, hides tiles by user
 * and company configuration, and wires the clicks. Every resume refreshes the dashboard unless a
 * request is still in flight, and redraws the work times from the stored start timestamp; onAttach
 * requires the host to implement the listener and onDetach drops it.
 */
package com.jaltato.client.palship.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.DistributorDamagedPackagesActivity;
import com.jaltato.client.palship.activities.DistributorEmptyPackagesActivity;
import com.jaltato.client.palship.activities.PickupsFromStoresActivity;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.GetDashboardInfoResponse;
import com.jaltato.client.palship.models.GetMessageTemplateResponse;
import com.jaltato.client.palship.models.enums.DriverDeliveryType;
import com.jaltato.client.palship.models.enums.InCarFilteringType;
import com.jaltato.client.palship.services.PackagesService;
import com.jaltato.client.palship.zxing.qr.code.com.journeyapps.barcodescanner.DriverScannerActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PickupTypeFragment extends Fragment {

    public static final String LOG_TAG = PickupTypeFragment.class.getSimpleName();

    @BindView(R.id.relative_layout_from_customer_to_hub)
    LinearLayout pickUpRequestsRelativeLayout;
    @BindView(R.id.relative_layout_from_hub_to_customer)
    LinearLayout pickUpToDeliveryRelativeLayout;
    @BindView(R.id.toggle_button_online_status_driver_home_screen)
    Switch workTimerToggleButton;
    @BindView(R.id.relative_layout_pick_ups_home_fragment)
    LinearLayout openPickupsRelativeLayout;
    @BindView(R.id.relative_layout_postponed_packages)
    LinearLayout buttonOpenPostponedPackages;
    @BindView(R.id.relative_layout_failed_packages)
    LinearLayout buttonOpenFailedPackages;
    @BindView(R.id.relative_layout_distributor_empty_packages)
    LinearLayout buttonOpenDistributorEmptyPackages;
    @BindView(R.id.relative_layout_distributor_damaged_packages)
    LinearLayout buttonOpenDistributorDamagedPackages;
    @BindView(R.id.relative_layout_pick_up_packages_from_driver_driver_home_fragment)
    LinearLayout pickUpPackagesFromDriverRelativeLayout;
    @BindView(R.id.appcompat_txt_view_work_start_time_pickup_type_fragment)
    AppCompatTextView workStartingTimeAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_work_end_time_pickup_type_fragment)
    AppCompatTextView workEndTimeAppCompatTextView;
    @BindView(R.id.appcompat_txt_view_total_work_time_pickup_type_fragment)
    AppCompatTextView workTotalTimeAppCompatTextView;
    @BindView(R.id.text_all_packages_count)
    TextView allPackagesCount;
    @BindView(R.id.text_delivered_packages_count)
    TextView deliveredPackagesCount;
    @BindView(R.id.text_cod_sum)
    TextView codSum;
    @BindView(R.id.text_mass_reports_sum)
    TextView massReportsSum;
    @BindView(R.id.linear_layout_pick_up_draft_packages)
    LinearLayout scanWbLinearLayout;
    @BindView(R.id.container_frame_layout_pick_up_packages_from_driver_driver_home_fragment)
    FrameLayout pickUpPackagesFromDriverContainer;
    @BindView(R.id.container_distributor_returned_packages)
    LinearLayout containerDistributorReturnedPackages;

    /**
     * True from the moment getDashboardInfo sends its request until either callback runs, so
     * onResume does not start a second request meanwhile. It is cleared when the callback returns,
     * which can be before the UI update it posted has run.
     */
    private Boolean isGetBeingCalled = false;

    /**
     * Set from the host in onAttach and cleared in onDetach; every tile that delegates, and each
     * work-time log, calls through it.
     */
    private OnPickOrdersTypeInteractionListener onPickOrdersTypeInteractionListener;
    private Context context;
    private View pickUpTypeFragment;
    private SharedPreferences sharedPreferences;
    /**
     * Built lazily by getPackagesService and shared by the template download and the dashboard
     * request.
     */
    private PackagesService packagesService;
    /**
     * Read once in onCreate; when it is null, handleUiVisibility leaves the company-driven
     * containers as the layout defines them.
     */
    private CompanyConfiguration companyConfiguration;

    /**
     * Callbacks the host activity must implement: the first takes a delivery type plus an optional
     * in-car filter, null meaning unfiltered, and sendLogWorkTimer gets true when work starts and
     * false when it ends.
     */
    public interface OnPickOrdersTypeInteractionListener {
        void onPickupRequestsClickAction(DriverDeliveryType driverDeliveryType, InCarFilteringType inCarFilteringType);

        void onPickToDeliveryClickAction(DriverDeliveryType driverDeliveryType);

        void pickUpFromDriver();

        void sendLogWorkTimer(boolean isLogin);
    }

    /**
     * Every later use of context (preferences, intents, services, dialogs) reads this field. When
     * the factory was bypassed, onAttach fills it from the host context.
     */
    public static PickupTypeFragment newInstance(Context context) {
        PickupTypeFragment pickupTypeFragment = new PickupTypeFragment();
        pickupTypeFragment.context = context;

        return pickupTypeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Templates are fetched on every creation, on a background thread. The company
        // configuration is read only once here, so handleUiVisibility sees the value stored at
        // creation. The preferences are read before the template thread can store into them.
        sharedPreferences = Utils.getAppSharedPreferences(context);
        callGetMessageTemplate();
        companyConfiguration = Utils.getCompanyConfigurationFromLocalStorage(Utils.getAppSharedPreferences(context));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: views must be bound before any step below touches them.
        pickUpTypeFragment = inflater.inflate(R.layout.fragment_pickup_type, container, false);

        ButterKnife.bind(this, pickUpTypeFragment);

        // fillUiData runs before setupUiClickActions, so checking the switch to restore a running
        // shift does not fire the listener and overwrite the stored start time.
        fillUiData();

        handleUiVisibility();

        setupUiClickActions();

        return pickUpTypeFragment;
    }

    private void handleUiVisibility() {
        // Utils.showPickupsFromStores is read only here, at view creation; a later change does not
        // affect this tile until the view is created again.
        openPickupsRelativeLayout.setVisibility(Utils.showPickupsFromStores ? View.VISIBLE : View.GONE);

        // Only users whose company id equals EPS_COMPANY_ID see the scanWb tile; every other user
        // has it hidden.
        if (Utils.getUserFromLocalStorage(sharedPreferences).getCompanyId() == Configurations.AppConstants.EPS_COMPANY_ID) {
            scanWbLinearLayout.setVisibility(View.VISIBLE);

        } else {
            scanWbLinearLayout.setVisibility(View.GONE);
        }

        // The pickup-by-scan container is hidden only when the flag is present and true; null or
        // false leaves it as the layout defines it.
        if (Objects.nonNull(companyConfiguration)
                && Objects.nonNull(companyConfiguration.getDriverPickupPackagesByScanDisabled()) && companyConfiguration.getDriverPickupPackagesByScanDisabled()) {
            pickUpPackagesFromDriverContainer.setVisibility(View.GONE);
        }

        if (Objects.nonNull(companyConfiguration)) {
            if (companyConfiguration.getDistributor()) {
                containerDistributorReturnedPackages.setVisibility(View.VISIBLE);
            } else {
                containerDistributorReturnedPackages.setVisibility(View.GONE);
            }
        }
    }

    private void fillUiData() {
        // Only ever checks the switch; when the working flag is not set, nothing here unchecks it.
        if (Utils.isUserWorking(sharedPreferences))
            workTimerToggleButton.setChecked(true);
    }

    private void setupUiClickActions() {
        pickUpRequestsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null filter asks the host for the unfiltered driver-to-customer list; the next
                // two tiles ask for the same type narrowed to postponed or failed packages.
                onPickOrdersTypeInteractionListener.onPickupRequestsClickAction(DriverDeliveryType.DRIVER_TO_CUSTOMER, null);
            }
        });

        buttonOpenPostponedPackages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickOrdersTypeInteractionListener.onPickupRequestsClickAction(DriverDeliveryType.DRIVER_TO_CUSTOMER, InCarFilteringType.POSTPONED);
            }
        });

        buttonOpenFailedPackages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickOrdersTypeInteractionListener.onPickupRequestsClickAction(DriverDeliveryType.DRIVER_TO_CUSTOMER, InCarFilteringType.FAILED);
            }
        });

        buttonOpenDistributorEmptyPackages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The distributor tiles open their activities directly with the stored context
                // instead of going through the listener.
                Intent intent = new Intent(context, DistributorEmptyPackagesActivity.class);
                startActivity(intent);
            }
        });

        buttonOpenDistributorDamagedPackages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DistributorDamagedPackagesActivity.class);
                startActivity(intent);
            }
        });

        pickUpToDeliveryRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hub-bound deliveries use a separate callback that takes only the delivery type.
                onPickOrdersTypeInteractionListener.onPickToDeliveryClickAction(DriverDeliveryType.DRIVER_TO_HUB);
            }
        });

        // Checking stores the working flag, clears the stored start, then handleStartWorking saves
        // the current time and logs a start; unchecking clears the flag and handleFinishWorking
        // computes the totals from the stored start before logging an end.
        workTimerToggleButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                Utils.isUserStartedWorking(sharedPreferences, true);

                Utils.saveWorkStartingTimeStamp(sharedPreferences, null);

                handleStartWorking();
            } else {
                Utils.isUserStartedWorking(sharedPreferences, false);

                handleFinishWorking();
            }
        });

        pickUpPackagesFromDriverRelativeLayout
                .setOnClickListener(v -> onPickOrdersTypeInteractionListener.pickUpFromDriver());

        openPickupsRelativeLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, PickupsFromStoresActivity.class);
            startActivity(intent);
        });

        scanWbLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DriverScannerActivity.class);
                intent.putExtra("DriverScannerActivity.PARAM_CUSTOMER_QR_SCAN", true);
                startActivity(intent);
            }
        });
    }

    private void handleFinishWorking() {
        // With no stored start, nothing is shown and no end is logged.
        Long startingWorkTimeStamp = Utils.getStartingWorkTimeStamp(sharedPreferences);

        if (startingWorkTimeStamp != null) {
            workTimerToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_on_off_button));

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm a");

            Date date = new Date();
            long currentTimeStamp = date.getTime();

            // Measured from the timestamp kept in preferences, so the total covers the whole shift
            // even if the screen was recreated in between.
            long startVsFinishTimeStampDifferenceInMilli = currentTimeStamp - startingWorkTimeStamp;
            String formattedDate = getDate(startVsFinishTimeStampDifferenceInMilli);

            workTotalTimeAppCompatTextView.setVisibility(View.VISIBLE);

            workTotalTimeAppCompatTextView.setText(getString(R.string.total_work_msg, formattedDate));

            String currentTime = simpleDateFormat.format(date);

            workEndTimeAppCompatTextView.setVisibility(View.VISIBLE);

            workEndTimeAppCompatTextView.setText(getString(R.string.end_work_msg, currentTime));

            sendWorkingHoursToServerSide(false);
        }
    }

    private void sendWorkingHoursToServerSide(boolean isLogin) {
        onPickOrdersTypeInteractionListener.sendLogWorkTimer(isLogin);
    }

    /**
     * Formats a duration, not a date, as hours:minutes. Whole minutes mod 60 and whole hours mod
     * 24, so 9,000,000 ms gives 150 min, hence 30, and 2 h, printed "02:30"; 93,600,000 ms (26 h)
     * wraps to "02:00". Seconds are dropped by integer division.
     */
    private String getDate(long milliSeconds) {
        int mins = (int) ((milliSeconds / 60000) % 60);
        int hours = (int) ((milliSeconds / (1000 * 60 * 60)) % 24);

        return String.format(Locale.getDefault(), "%02d:%02d", hours, mins);
    }

    /**
     * Hides the end and total lines left from a previous shift, turns the switch green, saves and
     * shows the start time, then logs a start through the host.
     */
    private void handleStartWorking() {
        workEndTimeAppCompatTextView.setVisibility(View.GONE);
        workTotalTimeAppCompatTextView.setVisibility(View.GONE);

        workTimerToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_on_off_button_green));

        Date date = new Date();
        long startingWorkTimeStamp = date.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm a");
        String startingWorkingTime = simpleDateFormat.format(date);

        // This is the value onResume and handleFinishWorking later subtract from the current time.
        Utils.saveWorkStartingTimeStamp(sharedPreferences, startingWorkTimeStamp);

        workStartingTimeAppCompatTextView.setText(getString(R.string.start_work_msg, startingWorkingTime));

        sendWorkingHoursToServerSide(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps a context given to newInstance and falls back to the host only when none was set.
        if (this.context == null) {
            this.context = context;
        }
        // The host activity itself must implement the listener; otherwise attaching fails at once
        // with a RuntimeException.
        if (context instanceof OnPickOrdersTypeInteractionListener) {
            onPickOrdersTypeInteractionListener = (OnPickOrdersTypeInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHandlerHomeFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so the fragment does not keep it after detaching.
        onPickOrdersTypeInteractionListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume refreshes the dashboard unless the previous request has not yet called back.
        if (!isGetBeingCalled) {
            getDashboardInfo();
        }

        // The work lines are rebuilt from preferences on every resume, since the stored flag and
        // start timestamp outlive the view.
        if (Utils.isUserWorking(sharedPreferences)) {
            workTimerToggleButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_on_off_button_green));

            Long startingWorkTimeStamp = Utils.getStartingWorkTimeStamp(sharedPreferences);

            Date date = new Date(startingWorkTimeStamp);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm a");
            String startingWorkingTime = simpleDateFormat.format(date);

            Date workFinishedDate = new Date();
            long currentTimeStamp = workFinishedDate.getTime();

            long startVsFinishTimeStampDifferenceInMilli = currentTimeStamp - startingWorkTimeStamp;

            // The total is shown only after more than one second; a start 90 minutes ago gives
            // 5,400,000 ms and "01:30", while resuming right after switching on hides the total
            // line.
            if (startVsFinishTimeStampDifferenceInMilli > 1000) {
                String formattedDate = getDate(startVsFinishTimeStampDifferenceInMilli);

                workTotalTimeAppCompatTextView.setVisibility(View.VISIBLE);
                workStartingTimeAppCompatTextView.setText(getString(R.string.start_work_msg, startingWorkingTime));
                workTotalTimeAppCompatTextView.setText(getString(R.string.total_work_msg, formattedDate));
            } else {
                workTotalTimeAppCompatTextView.setVisibility(View.GONE);
            }
        } else {
            // When not working, the start line keeps its label with an empty time, and the end and
            // total lines are cleared and hidden.
            workStartingTimeAppCompatTextView.setText(getString(R.string.start_work_msg, ""));
            workEndTimeAppCompatTextView.setText("");

            workEndTimeAppCompatTextView.setVisibility(View.GONE);
            workTotalTimeAppCompatTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Decides from the copy in preferences whether to download the templates again: with no copy
     * or no caching date it refetches, otherwise it parses the stored date with the same
     * yyyy-MM-dd pattern that callGetMessageTemplate writes.
     */
    private void cacheMessageTemplates() {
        GetMessageTemplateResponse messageTemplate = Utils.getMessagesTemplate(sharedPreferences);

        if (messageTemplate != null) {
            final String SAVING_DATA_DATE = messageTemplate.getCachingTime();

            // caching date missing, fetch the templates again
            if (SAVING_DATA_DATE == null || SAVING_DATA_DATE.isEmpty()) {
                callGetMessageTemplate();
            } else {
                DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH);

                LocalDate currentDateTime = LocalDate.now();

                // A stored date not matching yyyy-MM-dd makes LocalDate.parse throw
                // DateTimeParseException here.
                LocalDate savedDate = LocalDate.parse(SAVING_DATA_DATE, dtf);

                // Refetches only when the saved date plus one day is before today: a copy from
                // three days ago gives two days ago, which is before today, so it is refetched;
                // one from yesterday gives today, not before today, so it is kept.
                if (savedDate.plusDays(1).isBefore(currentDateTime)) {
                    // reCacheMessageTemplate
                    callGetMessageTemplate();
                }
            }


        } else {
            callGetMessageTemplate();
        }
    }

    /**
     * Runs the request synchronously with execute on a new thread so the caller is not blocked;
     * the result only goes to preferences, never to a view.
     */
    private void callGetMessageTemplate() {

        Thread thread = new Thread(() -> {
            Call<GetMessageTemplateResponse> call = getPackagesService().getMessageTemplate();

            try {
                Response<GetMessageTemplateResponse> response = call.execute();
                // An unsuccessful response or an empty body leaves the previously saved templates
                // as they were.
                if (response.isSuccessful()) {
                    GetMessageTemplateResponse messageTemplate = response.body();
                    if (messageTemplate != null) {
                        // Stamps today's date so cacheMessageTemplates can judge the copy's age.
                        messageTemplate.setCachingTime(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH)));

                        Utils.saveMessagesTemplate(sharedPreferences, messageTemplate);
                    }
                }
            } catch (IOException e) {
                // Only IOException is caught; the failure is printed and not retried.
                e.printStackTrace();
            }
        });

        thread.start();
    }

    /**
     * Creates the service on first use from the stored context and returns the same one
     * afterwards.
     */
    private PackagesService getPackagesService() {
        if (packagesService == null) {
            packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }

        return packagesService;
    }

    /**
     * Opens a dialog, sends the dashboard request asynchronously, and on success fills the two
     * counts and two sums.
     */
    private void getDashboardInfo() {
        isGetBeingCalled = true;

            Utils.showPalShipDialog(context);



            getPackagesService().getDashboardValues().enqueue(new Callback<GetDashboardInfoResponse>() {
                @Override
                public void onResponse(Call<GetDashboardInfoResponse> call, Response<GetDashboardInfoResponse> response) {

                    // UI work happens only while the fragment still has an activity; it is posted
                    // to the UI thread, where the dialog is hidden and the views updated.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            Utils.hidePalshipDialog();

                            if (response.isSuccessful()) {
                                GetDashboardInfoResponse dashboardInfo = response.body();


                                if (dashboardInfo != null) {
                                    // Counts are shown with toString and the sums through
                                    // Utils.formatDouble; a null body leaves the previous values
                                    // in place.
                                    allPackagesCount.setText(dashboardInfo.getInCarPackagesCount().toString());
                                    deliveredPackagesCount.setText(dashboardInfo.getDeliveredPackagesCount().toString());
                                    codSum.setText(Utils.formatDouble(dashboardInfo.getCarriedCodSum()));
                                    massReportsSum.setText(Utils.formatDouble(dashboardInfo.getCarriedMassReportsSum()));

                                }

                            } else {
                                Utils.hidePalshipDialog();

                                // A non-success status shows the error dialog with the HTTP status
                                // code.
                                Utils.showNetworkErrorDialog(context, response.code());
                            }

                            Utils.hidePalshipDialog();
                        });
                    }

                    // Cleared whether or not an activity was present, so the next resume can fetch
                    // again.
                    isGetBeingCalled = false;
                }

                @Override
                public void onFailure(Call<GetDashboardInfoResponse> call, Throwable t) {


                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            Utils.hidePalshipDialog();

                            // Every failure is reported with the timed-out code, whatever its
                            // actual cause.
                            Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                        });
                    }

                    isGetBeingCalled = false;
                }
            });
        }
    }
