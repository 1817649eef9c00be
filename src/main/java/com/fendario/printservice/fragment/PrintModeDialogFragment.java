/*
 * Shows the print mode names as a single-choice list and saves the picked index as "print_mode" in
 * the "print_setting" preferences file. AdvanceOptionsFragment reads its summary from the same
 * file with the same default, 1.
 */
package com.fendario.printservice.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.fendario.print.Logger;
import com.fendario.printservice.R;

public class PrintModeDialogFragment extends PreferenceDialogFragmentCompat {

    public static final String TAG = "PMDialog_tag";


    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        final Activity activity = getActivity();
        if (activity == null) {
            Logger.e(TAG, "getActivity() == null");
            return;
        }

        final SharedPreferences sp
                = activity.getSharedPreferences("print_setting", Context.MODE_PRIVATE);
        final int selectedMode = sp.getInt("print_mode",
                1);
        final String[] item = getResources().getStringArray(R.array.print_mode);

        builder.setSingleChoiceItems(item, selectedMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each pick is saved, shown in the summary and closes the dialog at once. The
                // positive and negative buttons are therefore removed below, and onDialogClosed
                // has nothing left to do.
                sp.edit().putInt("print_mode", which).apply();
                getPreference().setSummary(item[which]);
                Logger.i(TAG, "select Print mode: " + item[which]);
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // nothing to do
    }
}
