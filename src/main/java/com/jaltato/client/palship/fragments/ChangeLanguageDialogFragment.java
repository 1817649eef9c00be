/*
 * Shows a full-screen, frameless dialog that lets the user choose between the first two codes in
 * Utils.languageCodesForServer, and highlights the code currently stored in shared preferences.
 * onCreateView inflates the layout and falls back to the host activity for a context. It then
 * reads the stored language while binding the views, and after that wires the click handlers.
 * Tapping the cancel area, or the language already in use, calls cancelChangeLanguage on the
 * listener. Tapping the other language stores its code under the language preference key and then
 * passes it to changeLanguage.
 */
package com.jaltato.client.palship.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.listeners.OnChangeLanguageClickAction;

public class ChangeLanguageDialogFragment extends DialogFragment {
    private static final String LOG_TAG = ChangeLanguageDialogFragment.class.getSimpleName();
    // context
    private Context context;

    // UI components
    private View changeLanguageDialogView;
    private RelativeLayout cancelEditingLanguageRelativeLayout;
    private AppCompatTextView englishLabelAppCompatTextView, arabicLanguageAppCompatTextView;

    /**
     * Language code read from preferences in bindUiComponents; each label's handler compares its
     * own code to this, ignoring case, to decide whether anything changes.
     */
    private String appLanguage;
    private String selectedLanguageCode;
    private OnChangeLanguageClickAction onChangeLanguageClickAction;

    /******************************** Core methods ********************************/
    public static ChangeLanguageDialogFragment newInstance(Context context) {
        ChangeLanguageDialogFragment fragment = new ChangeLanguageDialogFragment();
        // The context lives only in an instance field, so a fragment recreated by the system
        // starts with it null until onCreateView substitutes the activity.
        fragment.context = context;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        changeLanguageDialogView = inflater.inflate(R.layout.fragment_change_language_dialog, container, false);

        if (context == null) {
            context = getActivity();
        }

        // Binding must come first, because setupUiComponentActions attaches listeners to the views
        // found here and compares against the appLanguage read here.
        bindUiComponents();
        setupUiComponentActions();

        return changeLanguageDialogView;
    }

    private void bindUiComponents() {
        cancelEditingLanguageRelativeLayout = changeLanguageDialogView.findViewById(R.id
                .relative_layout_cancel_edit_language_components_language_settings_fragment);

        englishLabelAppCompatTextView = changeLanguageDialogView.findViewById(R.id
                .appcompat_txt_view_english_label_language_settings_fragment);

        arabicLanguageAppCompatTextView = changeLanguageDialogView.findViewById(R.id
                .appcompat_txt_view_arabic_label_language_settings_fragment);

        SharedPreferences appSharedPreferences = Utils.getAppSharedPreferences(context);

        // If no preferences object is available, code 0 is taken as current, the same default used
        // when the key is absent.
        if (appSharedPreferences != null) {
            appLanguage = appSharedPreferences.getString("com.jaltato.client.palship.prefs.language", Utils
                    .languageCodesForServer[0]);
        } else {
            appLanguage = Utils.languageCodesForServer[0];
        }

        // Example: a stored value equal to code 0, ignoring case, colours English light blue and
        // Arabic black. Any other stored value, including code 1, highlights Arabic instead.
        if (appLanguage.equalsIgnoreCase(Utils.languageCodesForServer[0])) {
            englishLabelAppCompatTextView.setTextColor(context.getResources().getColor(R.color.lightBlue));
            arabicLanguageAppCompatTextView.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            englishLabelAppCompatTextView.setTextColor(context.getResources().getColor(R.color.black));
            arabicLanguageAppCompatTextView.setTextColor(context.getResources().getColor(R.color.lightBlue));
        }
    }

    private void setupUiComponentActions() {
        cancelEditingLanguageRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeLanguageClickAction.cancelChangeLanguage();
            }
        });

        englishLabelAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 belongs to the English label and matches the default used in
                // bindUiComponents.
                selectedLanguageCode = Utils.languageCodesForServer[0];

                // Example: with appLanguage equal to code 0, tapping English writes nothing and
                // only calls cancelChangeLanguage.
                if (selectedLanguageCode.equalsIgnoreCase(appLanguage)) {
                    // no change
                    onChangeLanguageClickAction.cancelChangeLanguage();
                } else {

                    if (Utils.getAppSharedPreferences(context) != null) {
                        try {
                            // apply writes in the background, so changeLanguage is handed the code
                            // directly instead of reading it back. A failed write is only logged,
                            // and changeLanguage still runs.
                            Utils.getAppSharedPreferences(context).edit().putString(
                                    "com.jaltato.client.palship.prefs.language", selectedLanguageCode).apply();
                        } catch (Exception e) {
                            Log.e(LOG_TAG, e.getMessage(), e);
                        }
                    }

                    onChangeLanguageClickAction.changeLanguage(selectedLanguageCode);
                }
            }
        });

        arabicLanguageAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 belongs to the Arabic label; the rest mirrors the English handler.
                selectedLanguageCode = Utils.languageCodesForServer[1];

                if (selectedLanguageCode.equalsIgnoreCase(appLanguage)) {
                    // no change
                    onChangeLanguageClickAction.cancelChangeLanguage();
                } else {

                    if (Utils.getAppSharedPreferences(context) != null) {
                        try {
                            Utils.getAppSharedPreferences(context).edit().putString(
                                    "com.jaltato.client.palship.prefs.language", selectedLanguageCode).apply();
                        } catch (Exception e) {
                            Log.e(LOG_TAG, e.getMessage(), e);
                        }
                    }

                    onChangeLanguageClickAction.changeLanguage(selectedLanguageCode);
                }
            }
        });
    }

    /******************************** Getters and setters ********************************/
    public OnChangeLanguageClickAction getOnChangeLanguageClickAction() {
        return onChangeLanguageClickAction;
    }

    /**
     * Every handler calls this listener without a null check, so it has to be set before the
     * dialog can be tapped.
     */
    public void setOnChangeLanguageClickAction(OnChangeLanguageClickAction onChangeLanguageClickAction) {
        this.onChangeLanguageClickAction = onChangeLanguageClickAction;
    }

    /**
     * The dialog is built with the theme returned here, so FullScreenDialog takes the place of the
     * AppTheme given to setStyle in onCreate, while STYLE_NO_FRAME still applies.
     */
    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }




}
