/*
 * Drives a login form through data binding, validating email, password and business name as they
 * change and on login click. Email and password share one check that stops at the first failure,
 * while the business name has its own check. Each failure sets an error flag and calls onMessage,
 * whose flags are in email, password, company order. setViewListener must be called before any
 * setter or click that can fail validation, since the checks call the listener.
 */
package com.jaltato.client.palship.models;

import androidx.databinding.BaseObservable;

import com.jaltato.client.palship.listeners.LoginViewListener;
import com.jaltato.client.palship.validator.EmailValidator;
import com.jaltato.client.palship.validator.PasswordValidator;

/**
 * Responsible for handling the login view logic.
 */

public class LoginViewModel extends BaseObservable {
    private boolean isEmailErrorEnabled                 = false;
    private boolean isLoginPasswordErrorEnabled         = false;
    private boolean isCompanyNameErrorEnabled           = false;

    private String mEmail                               = "";
    private String loginPassword                        = "";
    private String businessName                         = "";

    private EmailValidator loginEmailValidator;
    private PasswordValidator loginPasswordValidator;
    private LoginViewListener mListener;

    public LoginViewModel(EmailValidator emailValidator, PasswordValidator passwordValidator) {
        loginEmailValidator = emailValidator;
        loginPasswordValidator = passwordValidator;
    }

    public void setViewListener(LoginViewListener listener) {
        mListener = listener;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
        // Re-checks email and password together, not the business name.
        isInputValid();
        notifyChange();
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
        // Unlike setEmail, this does not re-run the email and password check.
        isValidCompanyName();
        notifyChange();
    }

    public boolean isEmailErrorEnabled() {
        return isEmailErrorEnabled;
    }

    /**
     * Setting a flag here does not call notifyChange, so bound views see it only on the next
     * change.
     */
    public void setEmailErrorEnabled(boolean emailErrorEnabled) {
        isEmailErrorEnabled = emailErrorEnabled;
    }

    public boolean isCompanyNameErrorEnabled() {
        return isCompanyNameErrorEnabled;
    }

    public void setCompanyNameErrorEnabled(boolean companyNameErrorEnabled) {
        isCompanyNameErrorEnabled = companyNameErrorEnabled;
    }

    public boolean isLoginPasswordErrorEnabled() {
        return isLoginPasswordErrorEnabled;
    }

    public void setLoginPasswordErrorEnabled(boolean loginPasswordErrorEnabled) {
        isLoginPasswordErrorEnabled = loginPasswordErrorEnabled;
    }

    public String getPassword() {
        return loginPassword;
    }

    public void setPassword(String password) {
        loginPassword = password;
        // Because the shared check tests email first, setting a password while the email is empty
        // re-reports the email error and leaves isLoginPasswordErrorEnabled at its old value.
        isInputValid();
        notifyChange();
    }

    private boolean isValidCompanyName(){
        // Null or whitespace-only names fail; for example, "  " trims to empty and turns the error
        // on.
        isCompanyNameErrorEnabled = businessName == null || businessName.trim().isEmpty();
        if(isCompanyNameErrorEnabled){
            mListener.onMessage(false, false, true);
        }
        return !isCompanyNameErrorEnabled;
    }
    /**
     * Validates the user input.
     * If an invalid input is detected, the listener is notified.
     *
     * @return boolean. True, if the input is valid.
     */
    private boolean isInputValid() {
        // Passes the email with a flag that is true for null or empty input; the null test comes
        // first, so isEmpty is never called on null.
        if (!loginEmailValidator.isValid(mEmail, mEmail == null || mEmail.isEmpty())) {
            isEmailErrorEnabled = true;
            mListener.onMessage(true, false, false);
            return false;
        }
        isEmailErrorEnabled = false;

        if (!loginPasswordValidator.isValid(loginPassword)){
            isLoginPasswordErrorEnabled = true;
            mListener.onMessage(false, true, false);
            return false;
        }
        isLoginPasswordErrorEnabled = false;

        return true;
    }

    /**
     * Performs user input validation
     * and notifies the view if the login is in progress.
     */
    public void onLoginClick() {
        // Short-circuit evaluation means the business name is checked, and its message sent, only
        // after email and password pass; onLoginButtonClickAction fires only when all three are
        // valid.
        if (isInputValid() && isValidCompanyName()) {
            mListener.onLoginButtonClickAction();
        }
    }

    /**
     * Provides a hook for setting up the password requirements.
     *
     * @return {@link PasswordValidator} The password validator.
     */
    public PasswordValidator getPasswordValidator() {
        return loginPasswordValidator;
    }

}
