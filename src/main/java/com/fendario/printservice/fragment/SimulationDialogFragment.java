/*
 * Lets the user choose one of Constant.SIMULATION_TYPE in a single-choice dialog and stores the
 * chosen index as "simulation_mode" in the "print_setting" preferences file.
 * AdvanceOptionsFragment reads that file with the same default, 0.
 */
package com.fendario.printservice.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.fendario.print.Logger;
import com.fendario.printservice.Constant;

public class SimulationDialogFragment extends PreferenceDialogFragmentCompat {

    private static final String TAG = "SimulationDlg_tag";

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        final Activity activity = getActivity();
        // Without an activity the preferences file cannot be opened, so the builder keeps only
        // what super set up.
        if (activity == null) {
            Logger.e(TAG, "getActivity() == null");
            return;
        }

        final SharedPreferences sp
                = activity.getSharedPreferences("print_setting", Context.MODE_PRIVATE);
        final int selectedMode = sp.getInt("simulation_mode", 0);

        builder.setSingleChoiceItems(Constant.SIMULATION_TYPE, selectedMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storing with apply, updating the summary and dismissing happen in one step.
                // Since the buttons are cleared below, this click is the only way a value gets
                // saved.
                sp.edit().putInt("simulation_mode", which).apply();
                getPreference().setSummary(Constant.SIMULATION_TYPE[which]);
                Logger.i(TAG, "select simulation: " + Constant.SIMULATION_TYPE[which]);
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
    }
}
