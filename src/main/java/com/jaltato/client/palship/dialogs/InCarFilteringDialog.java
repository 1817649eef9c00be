/*
 * Shows a no-title dialog with five radio buttons, one per InCarFilteringType value, and reports
 * the chosen value when the submit view is tapped. The constructor takes the starting type.
 * onCreate inflates the layout, binds the views, checks the matching button through fillUiData,
 * and only then attaches the listeners. Each button's listener writes its type into
 * inCarFilteringType and calls fillUiData again, so that field is the single state the checks are
 * drawn from. onClick hands the current type to the listener, when one is set, and then dismisses
 * the dialog.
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

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.listeners.OnFilterInCarPackagesClickListener;
import com.jaltato.client.palship.models.enums.InCarFilteringType;

public class InCarFilteringDialog extends Dialog implements android.view.View.OnClickListener {
    private static final String LOG_TAG = InCarFilteringDialog.class.getSimpleName();
    private Context context;
    /**
     * Current selection. It defaults to ALL, but the constructor replaces it, and it must be
     * non-null by the time onCreate runs because fillUiData calls equals on it.
     */
    private InCarFilteringType inCarFilteringType = InCarFilteringType.ALL;
    private OnFilterInCarPackagesClickListener onFilterInCarPackagesClickListener;
    @BindView(R.id.radio_button_in_car_filtering_all_action)
    RadioButton filterInCarPackagesAllActionRadioButton;
    @BindView(R.id.radio_button_in_car_filtering_cod_action)
    RadioButton filterInCarPackagesCODActionRadioButton;
    @BindView(R.id.radio_button_in_car_filtering_postponed_action)
    RadioButton filterInCarPackagesPostponedActionRadioButton;
    @BindView(R.id.radio_button_in_car_filtering_for_delivery_action)
    RadioButton filterInCarPackagesForDeliveryActionRadioButton;
    @BindView(R.id.radio_button_in_car_filtering_failed_action)
    RadioButton filterInCarPackagesFailedActionRadioButton;
    @BindView(R.id.appcompat_button_submit_in_car_filter_in_car_filtering_dialog)
    AppCompatTextView confirmInCarFilterAppCompatTextView;

    public InCarFilteringDialog(@NonNull Context context, InCarFilteringType inCarFilteringType, OnFilterInCarPackagesClickListener onFilterInCarPackagesClickListener) {
        super(context);
        this.context = context;
        this.inCarFilteringType = inCarFilteringType;
        this.onFilterInCarPackagesClickListener = onFilterInCarPackagesClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window rejects feature requests once its
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_filter_in_car_packages_layout);
        // Binding has to follow setContentView so the annotated fields can be found in the
        // inflated layout.
        ButterKnife.bind(this);
        // The checks are set before any listener is attached, so this first pass fires no listener
        // and leaves inCarFilteringType as the constructor set it.
        fillUiData();
        setUpUiActions();
    }

    /**
     * Checks the one button whose type equals inCarFilteringType and unchecks the other four, so
     * the buttons stay exclusive from this field alone. For example, with COD stored, only the COD
     * button ends up checked.
     */
    private void fillUiData() {
        filterInCarPackagesAllActionRadioButton.setChecked(inCarFilteringType.equals(InCarFilteringType.ALL));
        filterInCarPackagesCODActionRadioButton.setChecked(inCarFilteringType.equals(InCarFilteringType.COD));
        filterInCarPackagesPostponedActionRadioButton.setChecked(inCarFilteringType.equals(InCarFilteringType.POSTPONED));
        filterInCarPackagesForDeliveryActionRadioButton.setChecked(inCarFilteringType.equals(InCarFilteringType.TO_DELIVER));
        filterInCarPackagesFailedActionRadioButton.setChecked(inCarFilteringType.equals(InCarFilteringType.FAILED));
    }

    private void setUpUiActions() {
        confirmInCarFilterAppCompatTextView.setOnClickListener(this);
        filterInCarPackagesAllActionRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The guard skips the unchecked callbacks that fillUiData triggers on the other
                // buttons. Tapping Failed while COD is stored sets FAILED, then fillUiData
                // unchecks COD; COD's listener sees false and does nothing, so the listeners never
                // re-enter each other.
                if (isChecked) {
                    inCarFilteringType = InCarFilteringType.ALL;
                    fillUiData();
                }
            }
        });
        filterInCarPackagesCODActionRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    inCarFilteringType = InCarFilteringType.COD;
                    fillUiData();
                }
            }
        });
        filterInCarPackagesPostponedActionRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    inCarFilteringType = InCarFilteringType.POSTPONED;
                    fillUiData();
                }
            }
        });
        filterInCarPackagesForDeliveryActionRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    inCarFilteringType = InCarFilteringType.TO_DELIVER;
                    fillUiData();
                }
            }
        });
        filterInCarPackagesFailedActionRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    inCarFilteringType = InCarFilteringType.FAILED;
                    fillUiData();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // With no listener the selection is dropped, but the dialog still closes below.
        if (onFilterInCarPackagesClickListener != null) {
            onFilterInCarPackagesClickListener.handleFilteringInCarPackages(inCarFilteringType);
        }
        dismiss();
    }
}
