/*
 * Backs a new-password form through data binding: each edit validates the password with the
 * PasswordValidator, records the error flag, enables or disables the update button and notifies
 * bound views. Failures are reported through the listener, so setViewListener must be called
 * before the password is set or the button pressed.
 */
package com.jaltato.client.palship.models;

import androidx.databinding.BaseObservable;

import com.jaltato.client.palship.listeners.ResetPasswordListener;
import com.jaltato.client.palship.validator.PasswordValidator;

/**
 * Handles validation of the new password.
 */

public class NewPasswordViewModel extends BaseObservable {
    private boolean isNewPasswordErrorEnabled;
    private String  newPassword = "";
    private boolean updatePasswordButtonEnabled = false;

    private PasswordValidator newPasswordValidator;
    private ResetPasswordListener resetPasswordListener;

    public NewPasswordViewModel(PasswordValidator newPasswordValidator) {
        this.newPasswordValidator = newPasswordValidator;
    }

    public void setViewListener(ResetPasswordListener mListener) {
        resetPasswordListener = mListener;
    }

    public boolean isNewPasswordErrorEnabled() {
        return isNewPasswordErrorEnabled;
    }

    public void setNewPasswordErrorEnabled(boolean isNewPasswordErrorEnabled) {
        this.isNewPasswordErrorEnabled = isNewPasswordErrorEnabled;
    }


    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        setUpdatePasswordButtonEnabled(isInputValid());
        notifyChange();

    }

    public boolean isUpdatePasswordButtonEnabledButtonEnabled() {
        return updatePasswordButtonEnabled;
    }

    /**
     * Private, so the button state changes only as a result of setNewPassword.
     */
    private void setUpdatePasswordButtonEnabled(boolean resetEnabled) {
        this.updatePasswordButtonEnabled = resetEnabled;
    }
    public PasswordValidator getNewPasswordValidator() {
        return newPasswordValidator;
    }


    private boolean isInputValid() {
        if (!newPasswordValidator.isValid(newPassword)) {
            isNewPasswordErrorEnabled = true;
            resetPasswordListener.onMessage();
        } else {
            isNewPasswordErrorEnabled = false;
        }
        // Returns the opposite of the error flag just set, so the flag and the return value always
        // agree.
        return !isNewPasswordErrorEnabled;
    }

    /**
     * An invalid password leads to onMessage twice, once inside isInputValid and once in the else
     * branch.
     */
    public void onButtonUpdatePasswordClick() {
        if (isInputValid()) {
            resetPasswordListener.onButtonUpdatePasswordClickListener();
        } else {
            resetPasswordListener.onMessage();
        }
    }

}
