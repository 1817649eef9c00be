/*
 * Lets the user pick one of four grouping modes for in-car packages with radio buttons and returns
 * the pick on submit. The flow matches the filter dialog. onCreate inflates the layout, binds the
 * views, checks the button matching selectedViewMode through fillUiData, and then attaches the
 * listeners. Each listener stores its mode and redraws the checks. onClick forwards
 * selectedViewMode to the listener, if one is set, before dismissing.
 */
package com.jaltato.client.palship.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.listeners.InCarPackagesViewModeDialogListener;

public class InCarPackagesViewModeDialog extends Dialog implements android.view.View.OnClickListener {
    private static final String LOG_TAG = InCarFilteringDialog.class.getSimpleName();
    @BindView(R.id.radio_button_by_village)
    RadioButton byVillage;
    /**
     * This button is tied to the UNGROUPED mode; fillUiData and its listener both use UNGROUPED
     * for it.
     */
    @BindView(R.id.radio_button_by_package)
    RadioButton byPackage;
    @BindView(R.id.radio_button_by_customer)
    RadioButton byCustomer;
    @BindView(R.id.radio_button_by_receiver)
    RadioButton byReceiver;
    @BindView(R.id.appcompat_button_submit_in_car_filter_in_car_filtering_dialog)
    AppCompatTextView confirmInCarFilterAppCompatTextView;
    private Context context;
    /**
     * Defaults to BY_VILLAGE but is replaced by the constructor argument, which must be non-null
     * because fillUiData calls equals on it.
     */
    private Configurations.InCarPackagesViewMode selectedViewMode = Configurations.InCarPackagesViewMode.BY_VILLAGE;
    private InCarPackagesViewModeDialogListener inCarPackagesViewModeDialogListener;

    public InCarPackagesViewModeDialog(@NonNull Context context, Configurations.InCarPackagesViewMode selectedViewMode, InCarPackagesViewModeDialogListener inCarPackagesViewModeDialogListener) {
        super(context);
        this.context = context;
        this.selectedViewMode = selectedViewMode;
        this.inCarPackagesViewModeDialogListener = inCarPackagesViewModeDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_in_car_packages_view_mode);
        ButterKnife.bind(this);
        // Runs before setUpUiActions so the initial checks fire no listener.
        fillUiData();
        setUpUiActions();
    }

    /**
     * Checks only the button whose mode equals selectedViewMode and unchecks the other three. For
     * example, with BY_RECEIVER stored, only byReceiver stays checked.
     */
    private void fillUiData() {
        byVillage.setChecked(selectedViewMode.equals(Configurations.InCarPackagesViewMode.BY_VILLAGE));
        byPackage.setChecked(selectedViewMode.equals(Configurations.InCarPackagesViewMode.UNGROUPED));
        byCustomer.setChecked(selectedViewMode.equals(Configurations.InCarPackagesViewMode.BY_CUSTOMER));
        byReceiver.setChecked(selectedViewMode.equals(Configurations.InCarPackagesViewMode.BY_RECEIVER));
    }

    private void setUpUiActions() {
        confirmInCarFilterAppCompatTextView.setOnClickListener(this);
        byVillage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the newly checked button acts. The false callbacks that fillUiData sends to
                // the buttons it unchecks are ignored, which stops the listeners from triggering
                // one another in a loop.
                if (isChecked) {
                    selectedViewMode = Configurations.InCarPackagesViewMode.BY_VILLAGE;
                    fillUiData();
                }

            }
        });
        byCustomer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedViewMode = Configurations.InCarPackagesViewMode.BY_CUSTOMER;
                    fillUiData();
                }

            }
        });
        byReceiver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedViewMode = Configurations.InCarPackagesViewMode.BY_RECEIVER;
                    fillUiData();
                }

            }
        });
        byPackage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedViewMode = Configurations.InCarPackagesViewMode.UNGROUPED;
                    fillUiData();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without a listener the choice is discarded, but dismiss still runs.
        if (inCarPackagesViewModeDialogListener != null) {
            inCarPackagesViewModeDialogListener.onModeSelected(selectedViewMode);
        }
        dismiss();
    }
}
