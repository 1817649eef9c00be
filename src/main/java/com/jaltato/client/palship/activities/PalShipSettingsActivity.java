/*
 * Shows the signed-in user's name and a list of settings rows. The name and each row either open
 * another screen or act in place: profile, notifications, account editing, language choice and
 * logout. onCreate must bind the views and load the stored user before it wires the click
 * handlers. onResume then rereads the stored user, so the name follows edits made on other
 * screens. Logout asks the server first and, on success, resets the stored screen state and
 * returns to the login screen. Picking a language hands the code to LanguageUtils, then relaunches
 * the app from the splash screen half a second later through AlarmManager.
 */
package com.jaltato.client.palship.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LanguageUtils;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.fragments.ChangeLanguageDialogFragment;
import com.jaltato.client.palship.listeners.OnChangeLanguageClickAction;
import com.jaltato.client.palship.models.enums.ScreenState;
import com.jaltato.client.palship.models.server.side.models.User;
import com.jaltato.client.palship.services.LoginServices;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PalShipSettingsActivity extends LocaleChangeSupportActivityBase {

    /**
     * Defining local members
     */
    private static final String LOG_TAG = PalShipSettingsActivity.class.getSimpleName();
    /**
     * Set in bindUiComponents during onCreate and read again in onResume, which the lifecycle
     * always runs after onCreate, so it is filled by then.
     */
    private SharedPreferences sharedPreferences;
    // LoginServices instance to send server requests
    private LoginServices loginService;

    // User instance to hold current sign in user data
    private User currentUser;

    /**
     * Defining UI components
     */
    @BindView(R.id.relative_layout_notification_layout_settings_activity)
    RelativeLayout notificationRelativeLayout;
    @BindView(R.id.relative_layout_general_layout_settings_activity)
    RelativeLayout generalRelativeLayout;
    @BindView(R.id.relative_layout_account_layout_settings_activity)
    RelativeLayout accountRelativeLayout;
    @BindView(R.id.relative_layout_privacy_layout_settings_activity)
    RelativeLayout privacyRelativeLayout;
    @BindView(R.id.relative_layout_logout_layout_settings_activity)
    RelativeLayout logoutRelativeLayout;

    /**
     * Holds the dialog most recently shown by openChangeLanguageView and stays null until then,
     * which is why the listener checks it before dismissing.
     */
    private ChangeLanguageDialogFragment changeLanguageDialogFragment;

    /**
     * context and settingsActivity both point at this activity once bindUiComponents runs. Every
     * dialog, intent and service getter here reads context, so none of them may run before
     * onCreate.
     */
    private Context context;
    private Activity settingsActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because view lookup searches the inflated
        // content.
        setContentView(R.layout.activity_pal_ship_settings);

        // The order matters: bindUiComponents fills the view fields and currentUser, which
        // setupUiComponentsClickActions reads straight away.
        bindUiComponents();
        setupUiComponentsClickActions();
    }

    /** The header shows the name stored last, e.g. by a profile edit opened from here. */
    @Override
    protected void onResume() {
        // The name set during onCreate is replaced here each time the screen comes back to the
        // front.
        super.onResume();
        ((AppCompatTextView) findViewById(R.id.appcompat_txt_view_user_name_settings_activity)).setText(Utils.getUserFromLocalStorage(sharedPreferences).getName());
    }

    private void bindUiComponents() {
        /***************************************************
         * Setting settingsActivity and context to current instances
         ***************************************************/
        settingsActivity = this;
        context = this;

        /***************************************************
         * Binding ui components
         ***************************************************/
        ButterKnife.bind(this);

        /***************************************************
         * Get current signed in user data saved in local storage
         ***************************************************/
        sharedPreferences = Utils.getAppSharedPreferences(context);
        // The stored user is read once here; only the first display of the name uses this copy.
        currentUser = Utils.getUserFromLocalStorage(sharedPreferences);
    }


    /**
     * Handles UI components click actions
     */
    private void setupUiComponentsClickActions() {
        // The name is clickable and opens the profile screen. The rows below open notifications
        // and profile editing, start logout, or show the language dialog.
        AppCompatTextView userNameAppCompatTextView = findViewById(R.id.appcompat_txt_view_user_name_settings_activity);
        userNameAppCompatTextView.setText(currentUser.getName());
        userNameAppCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, UserProfileActivity.class));
            }
        });

        notificationRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, DriverNotificationsActivity.class));
            }
        });

        logoutRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutUser();
            }
        });

        accountRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, EditProfileActivity.class));
            }
        });

        generalRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChangeLanguageView();
            }
        });
    }

    private void openChangeLanguageView() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Any dialog still attached under the same tag is removed within the same transaction, so
        // an older language dialog does not stay behind the new one.
        Fragment fragment = getFragmentManager().findFragmentByTag("dialog_change_language");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        // Adding to the back stack lets Back pop this transaction, which also dismisses the
        // dialog.
        fragmentTransaction.addToBackStack(null);

        // A new dialog is built on every call. Its listener is set before show, which adds the
        // dialog under the tag searched for above and commits the transaction.
        changeLanguageDialogFragment = ChangeLanguageDialogFragment.newInstance(context);
        changeLanguageDialogFragment.setOnChangeLanguageClickAction(onChangeLanguageClickAction);
        changeLanguageDialogFragment.show(fragmentTransaction, "dialog_change_language");
    }

    /**
     * Created with the activity, before any dialog exists. Both choices dismiss the dialog first,
     * and only a selection goes on to change the language.
     */
    private OnChangeLanguageClickAction onChangeLanguageClickAction = new OnChangeLanguageClickAction() {
        @Override
        public void changeLanguage(String selectedLanguageCode) {
            if (changeLanguageDialogFragment != null) {
                changeLanguageDialogFragment.dismiss();
            }
            checkIfLanguageChangedAndProcess(selectedLanguageCode);
        }

        @Override
        public void cancelChangeLanguage() {
            if (changeLanguageDialogFragment != null) {
                changeLanguageDialogFragment.dismiss();
            }
        }
    };

    /**
     * Logout current user from the system (Call API)
     */
    private void logoutUser() {
        // The progress dialog is hidden in both callbacks, whatever the outcome.
        Utils.showPalShipDialog(context);
        getLoginService().logoutUser().enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Utils.hidePalshipDialog();
                if (response.isSuccessful()) {
                    // The next-screen state is reset to first-time before the session is cleared
                    // and the login screen is opened.
                    Utils.saveNextScreenState(Utils.getAppSharedPreferences(context), ScreenState.STATE_FIRST_TIME);
                    Utils.clearSessionAndNavigateToLoginScreen(settingsActivity, context);
                } else {
                    // A non-2xx reply shows its HTTP status, for example 500, and the user stays
                    // signed in on this screen.
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();
                // onFailure means no HTTP response arrived at all, such as a dropped connection.
                // It is always reported with the timed-out code, whatever the real cause.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }


    /**
     * Getters
     **/
    private LoginServices getLoginService() {
        // Built on the first logout and reused for later calls from this activity instance.
        if (loginService == null)
            loginService = new ClientJSONServicesGenerator().createService(context, LoginServices.class);

        return loginService;
    }


    /************************************************************************
     * Change Language
     **************************************************************************/
    private void checkIfLanguageChangedAndProcess(String selectedLanguageCode) {
        Utils.showPalShipDialog(context);
        // Wrapping the application context gives LanguageUtils a context that outlives this
        // activity, which is about to be replaced.
        LanguageUtils.set(new ContextWrapper(context.getApplicationContext()), selectedLanguageCode);
        // The restart runs 500 ms later on the Timer's own background thread, not on the UI
        // thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling at once ends the Timer after this single run, so its thread does not
                // linger.
                timer.cancel();
                try {
                    Intent i = new Intent(context, SplashScreenActivity.class);
                    // NEW_TASK together with CLEAR_TASK clears the existing task before the splash
                    // screen starts, so no earlier screen is left behind.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    int mPendingIntentId = 1192001;
                    PendingIntent mPendingIntent = null;
                    // FLAG_IMMUTABLE exists only from API 23 (M), so older devices get
                    // FLAG_UPDATE_CURRENT alone. With the same request code, a matching
                    // PendingIntent is updated rather than duplicated.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }else {
                        mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, i, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // RTC does not wake the device. The restart fires at the current wall-clock
                    // time, and the splash's fresh task replaces this one.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis(), mPendingIntent);
                    Utils.hidePalshipDialog();
                } catch (Exception e) {
                    Log.e(LOG_TAG, e.getMessage(), e);
                    Utils.hidePalshipDialog();
                }
            }
        }, 500);
    }
}
