/*
 * Builds the advanced print settings screen from an XML resource backed by the "print_setting"
 * shared preferences file, and assigns keys and summaries to its first three entries by position.
 * The gray threshold entry is checked on every change. Entries that name a fragment class open as
 * dialog fragments created in onPreferenceStartFragment. Each dialog gets this fragment as its
 * target, so it can find its preference by key and write the same preferences file.
 */
package com.fendario.printservice.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.fendario.print.Logger;
import com.fendario.printservice.Constant;
import com.fendario.printservice.R;

import java.util.regex.Pattern;

public class AdvanceOptionsFragment extends PreferenceFragmentCompat
        implements PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback
        , PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    private static final String TAG = "AOptionsFragment_tag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This must come before setPreferencesFromResource so the XML entries read and persist
        // into this file, which the dialog fragments also open directly.
        getPreferenceManager().setSharedPreferencesName("print_setting");
        setPreferencesFromResource(R.xml.settings_preference, rootKey);
        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();

        // Entries are found by position, so reordering the XML changes which entry gets which key.
        // The stored mode indexes the print_mode array directly, with default 1, the same default
        // PrintModeDialogFragment uses.
        Preference pfModePref = getPreferenceScreen().getPreference(0);
        if (pfModePref != null) {
            pfModePref.setKey("print_mode");
            pfModePref.setSummary(getResources()
                    .getStringArray(R.array.print_mode)[preferences.getInt("print_mode",
                    1)]);
        }

        Preference pfGrayThreshod = getPreferenceScreen().getPreference(1);
        if (pfGrayThreshod != null) {
            pfGrayThreshod.setKey("print_mode_parameter");
            String currentGrayThreshod = preferences.getString("print_mode_parameter",
                    "195");
            Logger.i(TAG, "current gray threshold:" + currentGrayThreshod);
            pfGrayThreshod.setSummary(getString(R.string.current_gray_threshold) + ":" + currentGrayThreshod);
            pfGrayThreshod.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The pattern also matches an empty string, which then fails parsing. Example:
                    // "300" passes the pattern and parses to 300, but fails the 0-255 check, so
                    // the range toast shows and false is returned and nothing is saved. "abc" is
                    // rejected here with the number prompt.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    String numStr = (String) newValue;
                    if (!pattern.matcher(numStr.trim()).matches()) {
                        showToast(getString(R.string.input_number));
                        return false;
                    }
                    int gt;
                    try {
                        gt = Integer.parseInt(numStr.trim());
                    } catch (NumberFormatException e) {
                        // empty or too long input is treated as out of range
                        gt = -1;
                    }
                    boolean b = gt >= 0 && gt <= 255;
                    if (b) {
                        preference.setSummary(getString(R.string.current_gray_threshold) + ":" + newValue);
                        Logger.i(TAG, "update, current gray threshold:" + newValue);
                    } else
                        showToast(getString(R.string.gray_threshold_rang) + ":0-255");
                    return b;
                }
            });
        }

        Preference simulation = getPreferenceScreen().getPreference(2);
        if (simulation != null) {
            simulation.setKey("simulation_mode");
            simulation.setSummary(Constant.SIMULATION_TYPE[preferences.getInt("simulation_mode", 0)]);
        }
    }

    /**
     * Posts a click on the second entry to the main looper 100 ms later, so the click runs on the
     * main thread wherever this is called from.
     */
    public void mockCustomPaperClick() {
        final Preference preference = getPreferenceScreen().getPreference(1);
        if (preference != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    preference.performClick();
                }
            }, 100L);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference p) {
        final FragmentManager manager = getFragmentManager();
        if (manager == null)
            return false;

        // A dialog with this tag already present means a repeated click, and returning true
        // swallows it instead of stacking a second dialog.
        if (manager.findFragmentByTag("tag_custom_paper_dlg") != null) {
            return true;
        }

        // PreferenceDialogFragmentCompat looks up its preference by the "key" argument through its
        // target fragment, so both the argument and setTargetFragment(this) are needed. The
        // entry's fragment class must be a DialogFragment or the cast fails.
        final Bundle b = new Bundle(1);
        b.putString("key", p.getKey());
        final DialogFragment instance
                = (DialogFragment) Fragment.instantiate(getContext(), p.getFragment());
        instance.setArguments(b);
        instance.setTargetFragment(this, 0);
        instance.show(manager, "tag_custom_paper_dlg");
        return true;
    }

    @Override
    public boolean onPreferenceDisplayDialog(PreferenceFragmentCompat preferenceFragmentCompat,
                                             Preference preference) {
        // Returning true for entries naming a fragment class makes PreferenceFragmentCompat skip
        // its default dialog, leaving only the one from onPreferenceStartFragment.
        return preference.getFragment() != null;
    }

    @Override
    public Fragment getCallbackFragment() {
        return this;
    }
}
