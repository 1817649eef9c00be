/*
 * Backs a data-bound change-password form. Each of the three text setters stores its input,
 * re-runs isInputValid and pushes the result into the save-button flag, which calls notifyChange
 * so the bound view refreshes. Validation compares the old password with the one stored for the
 * user in shared preferences, then checks the new password and its confirmation with the injected
 * validators. setChangePasswordListener must be called before any setter or click, because a
 * failed check calls the listener.
 */
package com.jaltato.client.palship.models;

import android.content.Context;

import androidx.databinding.BaseObservable;

import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.listeners.ChangePasswordListener;
import com.jaltato.client.palship.validator.ConfirmPasswordValidator;
import com.jaltato.client.palship.validator.PasswordValidator;

public class ChangePasswordViewModel extends BaseObservable {
    /**
     * The inputs start as empty strings rather than null, so validation that runs before the user
     * types still compares and validates real strings.
     */
    private String oldPassword = "";
    private String password = "";
    private String confirmPassword = "";
    private boolean isSaveButtonEnabled = false;
    private boolean isOldPasswordErrorEnabled;
    private boolean isPasswordErrorEnabled;
    private boolean isConfirmPasswordErrorEnabled;
    private PasswordValidator changePasswordValidator;
    private ConfirmPasswordValidator confirmPasswordValidator;
    private ChangePasswordListener changePasswordListener;
    /**
     * Used only to reach the app's shared preferences, where the stored user and password are
     * read.
     */
    private Context context;

    public ChangePasswordViewModel(Context context, PasswordValidator passwordValidator, ConfirmPasswordValidator confirmPasswordValidator) {
        this.context = context;
        this.confirmPasswordValidator = confirmPasswordValidator;
        this.changePasswordValidator = passwordValidator;
    }

    /**
     * Validation runs again here instead of trusting isSaveButtonEnabled, so a stale enabled state
     * cannot send invalid input.
     */
    public void onSaveButtonClick() {
        if (isInputValid()) {
            changePasswordListener.onSaveNewPasswordClickListener();
        }

    }

    /**
     * Checks run in a fixed order (old password, new password, confirmation) and stop at the first
     * failure. Only that field's error flag is set, and the flags of later fields keep their
     * previous values.
     */
    private boolean isInputValid() {
        // equals is called on the stored password, so the stored user and password must be
        // non-null here. For example, if the stored value is "abc1" and the typed value is "abc",
        // the check takes the old-password error branch.
        if (Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context)).getPassword().equals(oldPassword)) {
            isOldPasswordErrorEnabled = false;
            if (changePasswordValidator.isValid(password)) {
                isPasswordErrorEnabled = false;
                if (confirmPasswordValidator.isValid(confirmPassword, password)) {
                    isConfirmPasswordErrorEnabled = false;
                    return true;
                } else {
                    isConfirmPasswordErrorEnabled = true;
                    // The three flags are positional (old, new, confirm), and exactly one of them
                    // is true for each failure branch.
                    changePasswordListener.onMessageError(false, false, true);
                    return false;
                }
            } else {
                isPasswordErrorEnabled = true;
                changePasswordListener.onMessageError(false, true, false);
                return false;
            }
        } else {
            isOldPasswordErrorEnabled = true;
            changePasswordListener.onMessageError(true, false, false);
            return false;
        }
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
        // Each edit re-validates, so the listener can receive onMessageError on every change while
        // the form is still incomplete, for example after the first character of the old password
        // is typed.
        setSaveButtonEnabled(isInputValid());
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        setSaveButtonEnabled(isInputValid());
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
        setSaveButtonEnabled(isInputValid());
    }

    public boolean isSaveButtonEnabled() {
        return isSaveButtonEnabled;
    }

    public void setSaveButtonEnabled(boolean saveButtonEnabled) {
        this.isSaveButtonEnabled = saveButtonEnabled;
        // notifyChange refreshes every bound property, which is how the error flags reach the
        // view, since their own setters do not notify.
        notifyChange();
    }

    public boolean isOldPasswordErrorEnabled() {
        return isOldPasswordErrorEnabled;
    }

    public void setOldPasswordErrorEnabled(boolean oldPasswordErrorEnabled) {
        isOldPasswordErrorEnabled = oldPasswordErrorEnabled;
    }

    public boolean isPasswordErrorEnabled() {
        return isPasswordErrorEnabled;
    }

    public void setPasswordErrorEnabled(boolean passwordErrorEnabled) {
        isPasswordErrorEnabled = passwordErrorEnabled;
    }

    public boolean isConfirmPasswordErrorEnabled() {
        return isConfirmPasswordErrorEnabled;
    }

    public void setConfirmPasswordErrorEnabled(boolean confirmPasswordErrorEnabled) {
        isConfirmPasswordErrorEnabled = confirmPasswordErrorEnabled;
    }

    public ChangePasswordListener getChangePasswordListener() {
        return changePasswordListener;
    }

    public void setChangePasswordListener(ChangePasswordListener changePasswordListener) {
        this.changePasswordListener = changePasswordListener;
    }
}
