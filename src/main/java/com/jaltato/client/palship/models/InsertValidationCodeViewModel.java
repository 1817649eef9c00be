/*
 * Backs a verification-code entry screen through data binding: each code change runs validation,
 * updates the next-button flag and notifies bound views. Validation asks the NameValidator only
 * whether the code is empty, sets the error flag and reports failures through the listener.
 * setViewListener should be called before the code is set or the button pressed, because a failed
 * check calls the listener.
 */
package com.jaltato.client.palship.models;

import androidx.databinding.BaseObservable;

import com.jaltato.client.palship.listeners.InsertCodeValidationListener;
import com.jaltato.client.palship.validator.NameValidator;

/**
 * Handles validation of the entered verification code.
 */

public class InsertValidationCodeViewModel extends BaseObservable {

   private String verificationCode = "";
    private boolean isCodeErrorEnabled;
    private boolean nextButtonEnabled = false;

    private NameValidator verificationCodeValidator;
    private InsertCodeValidationListener insertCodeValidationListener;

    public InsertValidationCodeViewModel(NameValidator emailValidator) {
        this.verificationCodeValidator = emailValidator;
    }

    public void setViewListener(InsertCodeValidationListener mListener) {
        insertCodeValidationListener = mListener;
    }

    public boolean isCodeErrorEnabled() {
        return isCodeErrorEnabled;
    }

    public void setEmailErrorEnabled(boolean emailErrorEnabled) {
        isCodeErrorEnabled = emailErrorEnabled;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
        // Validation runs before notifyChange, so bound views are told about the change after the
        // error and button flags are updated.
        setNextButtonEnabled(isInputValid());
        notifyChange();
    }

    public boolean isNextButtonEnabled() {
        return nextButtonEnabled;
    }

    public void setNextButtonEnabled(boolean isCodeErrorEnabled) {
        this.nextButtonEnabled = isCodeErrorEnabled;
    }

    public NameValidator getVerificationCodeValidator() {
        return verificationCodeValidator;
    }

    private boolean isInputValid() {
        if (!verificationCodeValidator.isValid(verificationCode.length() == 0)) {
            isCodeErrorEnabled = true;
            insertCodeValidationListener.onMessage();
        } else {
            isCodeErrorEnabled = false;
        }
        return !isCodeErrorEnabled;
    }

    /**
     * On invalid input the listener gets onMessage from isInputValid and again from the else
     * branch, so two messages arrive per click.
     */
    public void onButtonNextClick() {
        if (isInputValid()) {
            insertCodeValidationListener.onNextClickListener();
        } else {
            insertCodeValidationListener.onMessage();
        }
    }

}
