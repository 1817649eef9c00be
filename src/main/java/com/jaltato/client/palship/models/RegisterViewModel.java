/*
 * Backs a signup form through data binding with five fields, each checked by its own validator.
 * Every setter stores the value, notifies bound views, then re-runs the full check and stores the
 * result as the register-enabled flag, which notifies again. The check walks phone, email, name,
 * password and confirmation in that order, stops at the first failure and reports it through
 * onError with one true flag in the matching position. setErrorListener must be called before any
 * setter, since each setter runs the check and the listener is called on failure.
 */
package com.jaltato.client.palship.models;

import androidx.databinding.BaseObservable;

import com.jaltato.client.palship.listeners.SaveUserProfileListener;
import com.jaltato.client.palship.validator.ConfirmPasswordValidator;
import com.jaltato.client.palship.validator.EmailValidator;
import com.jaltato.client.palship.validator.NameValidator;
import com.jaltato.client.palship.validator.NumberValidator;
import com.jaltato.client.palship.validator.PasswordValidator;

/**
 * <p/>
 * Responsible for handling the signup view logic.
 */

public class RegisterViewModel extends BaseObservable {
    /**
     * Within isInputValid, only fields up to the first failure get their flags rewritten; flags
     * for later fields keep their previous values.
     */
    private boolean isNameErrorEnabled;
    private boolean isPhoneErrorEnabled;
    private boolean isEmailErrorEnabled;
    private boolean isPasswordErrorEnabled;
    private boolean isConfirmPasswordErrorEnabled;

    private String userName         = "";
    private String mPhone           = "";
    private String mEmail           = "";
    private String mPassword        = "";
    private String confirmPassword  = "";

    private NumberValidator mNumberValidator;
    private EmailValidator mEmailValidator;
    private NameValidator mNameValidator;
    private PasswordValidator mPasswordValidator;
    private ConfirmPasswordValidator confirmPasswordValidator;
    private SaveUserProfileListener saveUserProfileListener;

    /**
     * Starts false and changes only through setRegisterEnabled, which the setters call with the
     * current validation result.
     */
    private boolean mRegisterEnabled = false;

    public RegisterViewModel(NumberValidator numberValidator, EmailValidator emailValidator, NameValidator nameValidator, PasswordValidator passwordValidator, ConfirmPasswordValidator confirmPasswordValidator) {
        mNumberValidator = numberValidator;
        mEmailValidator = emailValidator;
        mNameValidator = nameValidator;
        mPasswordValidator = passwordValidator;
        this.confirmPasswordValidator = confirmPasswordValidator;
    }

    /**
     * Sets the view listener.
     *
     * @param errorsListener {@link SaveUserProfileListener}
     */
    public void setErrorListener(SaveUserProfileListener errorsListener) {
        saveUserProfileListener = errorsListener;
    }

    public String getName() {
        return userName;
    }

    public void setName(String name) {
        userName = name;
        // Notifies before validating; setRegisterEnabled then notifies again after the error flags
        // are updated, so each edit produces two notifications.
        notifyChange();
        setRegisterEnabled(isInputValid());
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
        notifyChange();
        setRegisterEnabled(isInputValid());
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
        notifyChange();
        setRegisterEnabled(isInputValid());
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
        notifyChange();
        setRegisterEnabled(isInputValid());
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
        notifyChange();
        setRegisterEnabled(isInputValid());
    }

    public boolean isEmailErrorEnabled() {
        return isEmailErrorEnabled;
    }

    public void setEmailErrorEnabled(boolean emailErrorEnabled) {
        isEmailErrorEnabled = emailErrorEnabled;
    }

    public boolean isPasswordErrorEnabled() {
        return isPasswordErrorEnabled;
    }

    public void setPasswordErrorEnabled(boolean passwordErrorEnabled) {
        isPasswordErrorEnabled = passwordErrorEnabled;
    }

    public boolean isNameErrorEnabled() {
        return isNameErrorEnabled;
    }

    public void setNameErrorEnabled(boolean nameErrorEnabled) {
        isNameErrorEnabled = nameErrorEnabled;
    }


    public boolean isConfirmPasswordErrorEnabled() {
        return isConfirmPasswordErrorEnabled;
    }

    public void setConfirmPasswordErrorEnabled(boolean confirmPasswordErrorEnabled) {
        isConfirmPasswordErrorEnabled = confirmPasswordErrorEnabled;
    }


    public boolean isPhoneErrorEnabled() {
        return isPhoneErrorEnabled;
    }

    public void setPhoneErrorEnabled(boolean phoneErrorEnabled) {
        isPhoneErrorEnabled = phoneErrorEnabled;
    }

    public boolean isRegisterEnabled() {
        return mRegisterEnabled;
    }

    /**
     * Calls notifyChange itself, unlike the error-flag setters, so register-button bindings
     * refresh even when this is called from outside.
     */
    public void setRegisterEnabled(boolean registerEnabled) {
        mRegisterEnabled = registerEnabled;
        notifyChange();
    }

    /**
     * Validates the user input.
     * If an invalid input is detected, the associated view is notified.
     *
     * @return boolean. True, if the input is valid.
     */
    public boolean isInputValid() {
        // mPhone, mEmail and userName must not be null, since length() or isEmpty() is called on
        // each; a null passed through a setter throws here.
        if (!mNumberValidator.isValid(mPhone, mPhone.length() == 0, true)) {
            isPhoneErrorEnabled = true;
            // onError flags run phone, email, name, password, confirmation, and exactly one is
            // true per call.
            saveUserProfileListener.onError(true, false, false, false , false );
            return false;
        }
        isPhoneErrorEnabled = false;

        // Example: with a valid phone and an empty email, this sends onError(false, true, false,
        // false, false) and returns false, leaving the name, password and confirmation flags
        // untouched, so the register flag becomes false.
        if (!mEmailValidator.isValid(mEmail, mEmail.length() == 0)) {
            isEmailErrorEnabled = true;
            saveUserProfileListener.onError(false, true, false, false , false);
            return false;
        }

        isEmailErrorEnabled = false;

        // The name validator receives only whether the name is empty, not the name itself.
        if (!mNameValidator.isValid(userName.isEmpty())) {
            isNameErrorEnabled = true;
            saveUserProfileListener.onError(false, false, true, false, false);

            return false;
        }
        isNameErrorEnabled = false;

        if (!mPasswordValidator.isValid(mPassword)) {
            isPasswordErrorEnabled = true;
            saveUserProfileListener.onError(false, false, false, true, false);

            return false;
        }
        isPasswordErrorEnabled = false;

        // Compares against the current password; since setPassword runs the whole check, a
        // password change re-tests the confirmation too.
        if (!confirmPasswordValidator.isValid(confirmPassword, getPassword())) {
            isConfirmPasswordErrorEnabled = true;
            saveUserProfileListener.onError(false, false, false, false, true);

            return false;
        }
        isConfirmPasswordErrorEnabled = false;

        // Reached only when all five validators pass, by which point every error flag has been
        // cleared.
        return true;
    }


    /**
     * Performs user input validation
     * and notifies the view if the signup is in progress.
     */
    public void onRegisterClick() {
        // Re-validates on click rather than reading mRegisterEnabled; on failure the listener has
        // already received onError, and onSaveUserProfileButtonClick is called only when every
        // field passes.
        if (isInputValid()) {
            saveUserProfileListener.onSaveUserProfileButtonClick();
        }
    }

    /**
     * Provides the setup for the phone number validator.
     *
     * @return {@link NumberValidator}
     */
    public NumberValidator getPhoneValidator() {
        return mNumberValidator;
    }

    /**
     * Provides a hook for setting up the password confirmation.

     * @return {@link ConfirmPasswordValidator}
     */
    public ConfirmPasswordValidator getConfirmPasswordValidator() {
        return confirmPasswordValidator;
    }

    /**
     * Provides a hook for setting up the email validation.
     *
     * @return {@link EmailValidator}
     */
    public EmailValidator getEmailValidator() {
        return mEmailValidator;
    }

    /**
     * Provides a hook for setting up the name validation.
     *
     * @return {@link NameValidator}
     */
    public NameValidator getNameValidator() {
        return mNameValidator;
    }

    /**
     * Provides a hook for setting up the password validation.

     * @return {@link PasswordValidator}
     */
    public PasswordValidator getPasswordValidator() {
        return mPasswordValidator;
    }
}
