/*
 * Backs a forgot-password form that holds a single email. setEmail validates the email, stores the
 * result in the reset flag and then notifies the bound view. onResetClick validates again and asks
 * the listener to send a code. setViewListener must be called before setEmail or a click, because
 * an invalid email calls mListener.onMessage.
 */
package com.jaltato.client.palship.models;

import androidx.databinding.BaseObservable;

import com.jaltato.client.palship.listeners.ForgetPasswordListener;
import com.jaltato.client.palship.validator.EmailValidator;

public class ForgetPasswordModel extends BaseObservable {
    private String mEmail = "";
    private boolean mResetEnabled = false;
    /**
     * Starts true, so the view shows the error state before any input.
     */
    private boolean isEmailErrorEnabled = true;
    private EmailValidator mEmailValidator;
    private ForgetPasswordListener mListener;

    public ForgetPasswordModel(EmailValidator emailValidator) {
        this.mEmailValidator = emailValidator;
    }

    public void setViewListener(ForgetPasswordListener viewListener) {
        this.mListener = viewListener;
    }

    public boolean isEmailErrorEnabled() {
        return isEmailErrorEnabled;
    }

    public void setEmailErrorEnabled(boolean emailErrorEnabled) {
        isEmailErrorEnabled = emailErrorEnabled;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
        setResetEnabled(isInputValid());
        // setResetEnabled does not notify, so this call is what pushes the new reset state and
        // error flag to the view.
        notifyChange();
    }

    public boolean isResetEnabled() {
        return mResetEnabled;
    }

    public void setResetEnabled(boolean resetEnabled) {
        this.mResetEnabled = resetEnabled;
    }

    public EmailValidator getEmailValidator() {
        return mEmailValidator;
    }

    private boolean isInputValid() {

        // The emptiness flag goes to the validator along with the email. An invalid email also
        // triggers the listener's message on every edit.
        if (!(mEmailValidator.isValid(mEmail, (mEmail.length() == 0)))) {
            isEmailErrorEnabled = true;
            mListener.onMessage();
        } else {
            isEmailErrorEnabled = false;
        }
        // The validator runs a second time with the same arguments, so the result matches the flag
        // set above as long as the validator gives the same answer for the same input.
        return mEmailValidator.isValid(mEmail, (mEmail.length() == 0));
    }

    public void onResetClick() {
        if (isInputValid()) {
            mListener.onSendCodeClickListener();
        }


    }
}
