/*
 * Builds the handler's home screen: clickable sections that either call back into the host
 * activity or start a barcode scanner directly, plus a Switch that runs a work timer. The timer's
 * on/off flag and its start timestamp live in the app SharedPreferences. Switching on saves the
 * current time and shows it as the start. Switching off computes the elapsed time, shows the end
 * and total, and passes start and end to the host through sendLogWorkTimer. onResume rebuilds the
 * labels from the stored state, so they survive leaving and returning to the screen. onAttach must
 * run before onCreateView, because it captures the context that is used to open the preferences.
 */
package com.jaltato.client.palship.fragments.handler.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.FulfilmentBarcodeScanner;
import com.jaltato.client.palship.activities.handler.activities.HandlerScannerActivity;
import com.jaltato.client.palship.models.enums.ScanBarcodeType;
import com.jaltato.client.palship.zxing.qr.code.com.google.zxing.integration.android.IntentIntegrator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HandlerHomeFragment extends Fragment {

    private static final String LOG_TAG = "HandlerHomeFragment";

    // Listener
    private OnHandlerHomeFragmentInteractionListener onHandlerHomeFragmentInteractionListener;

    // View Components
    private View handlerHomeFragment;

    @BindView(R.id.relative_layout_unload_containers_components_handler_home_fragment)
    RelativeLayout unloadContainersRelativeLayout;

    @BindView(R.id.relative_layout_sort_on_shelves_handler_home_fragment)
    RelativeLayout sortOnShelvesRelativeLayout;

    @BindView(R.id.relative_layout_sort_packages_handler_home_fragment)
    RelativeLayout checkMatchesRelativeLayout;

    @BindView(R.id.relative_layout_unload_customer_packages_handler_home_fragment)
    RelativeLayout unloadPackagesFromCustomerRelativeLayout;

    /**
     * This and the next section stay in the layout's default state unless the stored company
     * configuration enables fulfilment (see fillUiData).
     */
    @BindView(R.id.relative_layout_sort_bins_into_locations)
    RelativeLayout sortBinsIntoLocationsRelativeLayout;

    @BindView(R.id.relative_layout_sort_items_into_bins)
    RelativeLayout sortItemsIntoBinsRelativeLayout;

    /**
     * Its checked state mirrors the stored working flag; toggling it starts or stops the work
     * timer.
     */
    @BindView(R.id.toggle_button_online_status_handler_home_screen)
    Switch workTimerToggleButton;

    @BindView(R.id.appcompat_txt_view_work_start_time_handler_home_fragment)
    AppCompatTextView workStartingTimeAppCompatTextView;

    @BindView(R.id.appcompat_txt_view_work_end_time_handler_home_fragment)
    AppCompatTextView workEndTimeAppCompatTextView;

    @BindView(R.id.appcompat_txt_view_total_work_time_handler_home_fragment)
    AppCompatTextView workTotalTimeAppCompatTextView;

    // Context
    private Context context;

    // Local Vars.
    private SharedPreferences sharedPreferences;

    public HandlerHomeFragment() {
        // Required empty public constructor
    }

    public static HandlerHomeFragment newInstance() {
        HandlerHomeFragment fragment = new HandlerHomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.handlerHomeFragment = inflater.inflate(R.layout.fragment_handler_home, container, false);

        ButterKnife.bind(this, this.handlerHomeFragment);

        // Uses the context captured in onAttach; both fillUiData and the listeners read these
        // preferences, so this must come first.
        sharedPreferences = Utils.getAppSharedPreferences(this.context);

        // Runs before the listeners are attached, so restoring the checked state does not fire the
        // start-working path, which would overwrite the saved start timestamp.
        fillUiData();

        setupUiComponentsActionListener();

        return this.handlerHomeFragment;
    }


    private void fillUiData() {

        if (Utils.isUserWorking(sharedPreferences)) {
            this.workTimerToggleButton.setChecked(true);
        }

        // A null flag is treated the same as false, leaving the fulfilment sections as the layout
        // defines them.
        Boolean isFulfilmentEnabled = Utils.getCompanyConfigurationFromLocalStorage(sharedPreferences).getFulfilmentEnabled();
        if (isFulfilmentEnabled != null && isFulfilmentEnabled){

            sortBinsIntoLocationsRelativeLayout.setVisibility(View.VISIBLE);
            sortItemsIntoBinsRelativeLayout.setVisibility(View.VISIBLE);
        }

    }

    private void setupUiComponentsActionListener() {

        this.unloadContainersRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHandlerHomeFragmentInteractionListener.onUnloadContainerClickAction();
            }
        });

        this.sortOnShelvesRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHandlerHomeFragmentInteractionListener.onSortOnShelvesClickAction();
            }
        });

        // Fires only on user toggles once attached, because fillUiData already set the restored
        // state.
        this.workTimerToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    Utils.isUserStartedWorking(sharedPreferences, true);

                    // Clears any previous start time before handleStartWorking stores the current
                    // one.
                    Utils.saveWorkStartingTimeStamp(sharedPreferences, null);
                    handleStartWorking();

                } else {

                    // The flag is cleared first; handleFinishWorking then reads the stored start
                    // time, and if none is stored nothing is shown or sent.
                    Utils.isUserStartedWorking(sharedPreferences, false);
                    handleFinishWorking();

                }
            }
        });

        this.checkMatchesRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHandlerHomeFragmentInteractionListener.openScannerToSortPackages();
            }
        });

        this.unloadPackagesFromCustomerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the parcel scanner in HandlerScannerActivity with no verified driver and
                // not in unload-from-driver mode, using any barcode format and camera 0.
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setCaptureActivity(HandlerScannerActivity.class);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setScanningType(ScanBarcodeType.PARCELS);
                integrator.setVerifiedDriverInfo(null);
                integrator.setUnloadFromDriver(false);
                integrator.setPrompt("Scan");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();
            }
        });

        this.sortBinsIntoLocationsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FulfilmentBarcodeScanner.class);
                // The scanner mode is chosen by a boolean extra under this literal key; the next
                // section uses a different key to pick bin-for-items mode.
                intent.putExtra("FulfilmentBarcodeScanner.PARAM_IS_LOCATION_SCAN", true);
                startActivity(intent);
            }
        });

        this.sortItemsIntoBinsRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FulfilmentBarcodeScanner.class);
                intent.putExtra("FulfilmentBarcodeScanner.PARAM_IS_BIN_SCAN_FOR_ITEMS_SORT", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the start time saved by handleStartWorking; for example, a start 5,400,000 ms before
     * now shows a total of "01:30".
     */
    private void handleFinishWorking() {
        Long workingStartingTimeStamp = Utils.getStartingWorkTimeStamp(sharedPreferences);

        if (workingStartingTimeStamp != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm a");
            long mls = new Date().getTime();
            Date finishDate = new Date();
            String finishWorkingTime = simpleDateFormat.format(finishDate);
            // Elapsed milliseconds between the stored start and the same "now" that is later
            // reported as the end time.
            long difference = mls - workingStartingTimeStamp;

            String totalWorkingTime = getDate(difference);

            this.workTotalTimeAppCompatTextView.setVisibility(View.VISIBLE);
            this.workTotalTimeAppCompatTextView.setText(getString(R.string.total_work_msg, totalWorkingTime));

            this.workEndTimeAppCompatTextView.setVisibility(View.VISIBLE);
            this.workEndTimeAppCompatTextView.setText(getString(R.string.end_work_msg, finishWorkingTime));

            // Reports both endpoints to the host, which does the actual logging.
            sendWorkingHoursToServerSide(workingStartingTimeStamp, mls);
        }
    }

    private void sendWorkingHoursToServerSide(Long workingStartingTimeStamp, long mls) {
        this.onHandlerHomeFragmentInteractionListener.sendLogWorkTimer(new Date(workingStartingTimeStamp), new Date(mls));
    }

    /**
     * Converts a duration to "HH:mm". For example, 5,400,000 ms gives 90 whole minutes, 90 % 60 =
     * 30, and 1 hour, so "01:30". Hours are taken modulo 24, so 26 h 5 min shows "02:05"; seconds
     * are dropped.
     */
    private String getDate(long milliSeconds) {

        // Convert milliseconds to hours and minutes
        int minutes = (int) ((milliSeconds / (1000 * 60)) % 60);
        int hours = (int) ((milliSeconds / (1000 * 60 * 60)) % 24);

        // Return the formatted string
        return String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
    }

    /**
     * Hides the previous session's end and total labels before showing the new start time.
     */
    private void handleStartWorking() {
        this.workEndTimeAppCompatTextView.setVisibility(View.GONE);
        this.workTotalTimeAppCompatTextView.setVisibility(View.GONE);

        long mls = new Date().getTime();

        Date startDate = new Date();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm a");

        String startingTime = simpleDateFormat.format(startDate);

        // onResume and handleFinishWorking read this timestamp later to compute elapsed time.
        Utils.saveWorkStartingTimeStamp(sharedPreferences, mls);

        this.workStartingTimeAppCompatTextView.setText(getString(R.string.start_work_msg, startingTime));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before the listener check so onCreateView can open preferences with it.
        this.context = context;
        if (context instanceof OnHandlerHomeFragmentInteractionListener) {
            onHandlerHomeFragmentInteractionListener = (OnHandlerHomeFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHandlerHomeFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        onHandlerHomeFragmentInteractionListener = null;
    }

    /**
     * Rebuilds the timer labels from stored state each time the screen becomes visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Utils.isUserWorking(sharedPreferences)) {

            Long startWorkingTimeStamp = Utils.getStartingWorkTimeStamp(sharedPreferences);

            Date date = new Date(startWorkingTimeStamp);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm a");
            String startingTime = simpleDateFormat.format(date);

            long mls = new Date().getTime();

            long difference = mls - startWorkingTimeStamp;

            // Below one second, for example right after switching on, the total label stays hidden
            // instead of showing "00:00".
            if (difference > 1000) { // more than one second
                String totalTime = getDate(difference);

                this.workTotalTimeAppCompatTextView.setVisibility(View.VISIBLE);

                this.workStartingTimeAppCompatTextView.setText(getString(R.string.start_work_msg, startingTime));
                this.workTotalTimeAppCompatTextView.setText(getString(R.string.total_work_msg, totalTime));

            } else {
                this.workTotalTimeAppCompatTextView.setVisibility(View.GONE);
            }

        } else {
            // When not working, the start label is filled with an empty time, and the end and
            // total labels are cleared and hidden.
            this.workStartingTimeAppCompatTextView.setText(getString(R.string.start_work_msg, ""));
            this.workEndTimeAppCompatTextView.setText("");
            this.workEndTimeAppCompatTextView.setVisibility(View.GONE);
            this.workTotalTimeAppCompatTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Implemented by the host activity; onAttach casts the context to it, and the section clicks
     * and the finished timer call into it.
     */
    public interface OnHandlerHomeFragmentInteractionListener{

        void sendLogWorkTimer(Date start, Date end);

        void openScannerToSortPackages();

        void onUnloadContainerClickAction();

        void onSortOnShelvesClickAction();
    }


}
