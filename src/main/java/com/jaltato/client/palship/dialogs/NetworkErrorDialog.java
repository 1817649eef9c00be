/*
 * Shows a full-screen error dialog after a failed network call and, when the positive button is
 * pressed on an unauthorized (401) response, logs the user out. The dialog is built lazily, once,
 * by buildNetworkErrorDialog or by any setter, which builds it on demand. Building inflates the
 * layout and binds the title, message and positive button. The positive button's default listener
 * dismisses the dialog and then acts on the response code given to the constructor. On 401 it
 * wipes stored session data and restarts at the splash screen in a fresh task.
 */
package com.jaltato.client.palship.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.activities.SplashScreenActivity;

import javax.net.ssl.HttpsURLConnection;

public class NetworkErrorDialog {

    /**
     * Null until the first build; the setters test this to build on demand before touching the
     * bound views.
     */
    private Dialog networlErrorMsgDialog;
    private String errorMessage;
    /**
     * The initial 401 is always replaced by the constructor argument; handleResponseCode acts only
     * when the value is 401.
     */
    private int networkResponseCode = HttpsURLConnection.HTTP_UNAUTHORIZED;
    private AppCompatTextView errorMessageAppCompatTextView;
    private String errorMessageTitle;
    private AppCompatTextView errorTitleAppCompatTextView;
    private Button positiveButton;
    /**
     * Default positive action: dismiss first, then handle the response code, so a 401 ends in
     * logout and the splash screen. bindDialogUIComponents attaches it, and
     * setPositiveButtonClickListener replaces it.
     */
    private View.OnClickListener defultPositiveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideAndDismess();
            handleResponseCode();
        }
    };

    /**
     * Default negative action only dismisses; setNegativeButtonClickListener replaces this field.
     */
    private View.OnClickListener defultNegativeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideAndDismess();
        }
    };
    private Context context;
    private static final String LOG_TAG = "NetworkErrorDialog";

    public NetworkErrorDialog(Context context, int networkResponseCode) {
        this.context = context;
        this.networkResponseCode = networkResponseCode;
    }

    /**
     * The null check inside the lock on this keeps two threads from creating two dialogs, and
     * later calls just return this for chaining. setContentView must run before binding so the
     * lookups find the layout's views.
     */
    public NetworkErrorDialog buildNetworkErrorDialog() {
        synchronized (this) {
            if (networlErrorMsgDialog == null) {
                networlErrorMsgDialog = new Dialog(context,
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                networlErrorMsgDialog.setContentView(R.layout.dialog_error_messages);
                bindDialogUIComponents(networlErrorMsgDialog);
            }
        }
        return this;
    }


    /**
     * The message is stored before the build because bindDialogUIComponents copies it into the
     * view; it is also pushed to the view here so a message set after the build is shown.
     */
    public NetworkErrorDialog setMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        if (networlErrorMsgDialog == null) {
            buildNetworkErrorDialog();
        }
        errorMessageAppCompatTextView.setText(errorMessage);
        return this;
    }


    public NetworkErrorDialog setMessage(@StringRes int messageResId) {
        if (networlErrorMsgDialog == null) {
            buildNetworkErrorDialog();
        }

        return this;
    }


    /**
     * The caller's listener runs first and the dialog is dismissed after it; response-code
     * handling, and with it the 401 logout, no longer runs.
     */
    public NetworkErrorDialog setPositiveButtonClickListener(final View.OnClickListener positiveButtonClickListener) {

        if (networlErrorMsgDialog == null) {
            buildNetworkErrorDialog();
        }

        defultPositiveOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positiveButtonClickListener.onClick(view);
                hideAndDismess();

            }
        };

        // The button still holds the listener object set in bindDialogUIComponents, so reassigning
        // the field alone would not change what a click does.
        positiveButton.setOnClickListener(defultPositiveOnClickListener);
        return this;
    }


    public NetworkErrorDialog setNegativeButtonClickListener(final View.OnClickListener negativeButtonClickListener) {

        if (networlErrorMsgDialog == null) {
            buildNetworkErrorDialog();
        }

        // Wraps the caller's listener so the dialog is dismissed after it runs.
        defultNegativeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                negativeButtonClickListener.onClick(view);
                hideAndDismess();
            }
        };
        return this;
    }


    /**
     * Only 401 has a case; for any other code the positive button just closes the dialog.
     */
    private void handleResponseCode() {
        switch (networkResponseCode) {
            case HttpsURLConnection.HTTP_UNAUTHORIZED:
                executeLogoutAndShowLogin();
                break;
        }
    }

    private void executeLogoutAndShowLogin() {
        // Two separate try blocks, so a failure while clearing stored data is only logged and the
        // splash screen still opens.
        try {
            SharedPreferences prefs = Utils.getAppSharedPreferences(context);
            //Clear from local storage
            Utils.saveAccessToken(prefs, "");
            Utils.saveUserCountryToLocalStorage(prefs, "");
            Utils.saveUserToLocalStorage(prefs, null);
            clearNotificationToken(prefs);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Error Logging Out: clearing Access Token and user profile info");
        }

        try {
            Intent login = new Intent(context, SplashScreenActivity.class);
            // NEW_TASK lets startActivity work from a non-Activity context. CLEAR_TASK removes the
            // task's existing activities, so Back cannot return to screens from the ended session.
            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(login);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Removes the user session key from the default preferences. It then clears every entry in the
     * given preferences, including the values blanked just before.
     */
    private void clearNotificationToken(SharedPreferences prefs) {
        SharedPreferences appPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // clear UserSession

        appPrefs.edit()
                .remove("prefs_pal.ship.user")
                .apply();
        SharedPreferences.Editor appPrefsEditor = prefs.edit();
        appPrefsEditor.clear().apply();
    }

    /**
     * Expects a built dialog; any exception thrown while showing is logged and not rethrown.
     */
    public void show() {
        try {
            networlErrorMsgDialog.show();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Can be called before a build or more than once. It does nothing when no dialog exists, hides
     * the dialog only if it is visible, and logs a failing dismiss instead of throwing.
     */
    private void hideAndDismess() {
        if (networlErrorMsgDialog != null) {
            if (networlErrorMsgDialog.isShowing()) {
                networlErrorMsgDialog.hide();
            }
            try {
                networlErrorMsgDialog.dismiss();

            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);

            }
        }
    }

    /**
     * Runs once, right after the layout is inflated; it wires whatever positive listener the field
     * holds at that moment.
     */
    private void bindDialogUIComponents(Dialog networkErrorMsgDialog) {
        errorMessageAppCompatTextView = networkErrorMsgDialog.findViewById(R.id.appcompat_txt_view_check_internet_message_error_message_dialog);
        errorTitleAppCompatTextView = networkErrorMsgDialog.findViewById(R.id.appcompat_txt_view_connect_to_internet_message_error_message_dialog);
        positiveButton = networkErrorMsgDialog.findViewById(R.id.btn_positive);
        positiveButton.setOnClickListener(defultPositiveOnClickListener);

        // the title is only shown for connection errors
        if (networkResponseCode != Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT) {
            errorTitleAppCompatTextView.setVisibility(View.GONE);
        }

        // A message set after the first build reaches the view through setMessage.
        errorMessageAppCompatTextView.setText(errorMessage);
    }


}
