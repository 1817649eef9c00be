/*
 * Backs a data-bound edit-profile form. Each field setter stores its text, re-runs isInputValid
 * and feeds the result to the update-button flag, whose setter calls notifyChange. isInputValid
 * checks phone, email and name, then checks the password and confirmation only when a password has
 * been typed, stopping at the first failure and reporting it to the listener. setUserViewModel
 * seeds all five fields at once from a UserViewModel. setErrorListener must be called before any
 * setter, seeding or click, because a failed check calls the listener.
 */
package com.jaltato.client.palship.models;

import androidx.databinding.BaseObservable;

import com.jaltato.client.palship.listeners.SaveUserProfileListener;
import com.jaltato.client.palship.validator.ConfirmPasswordValidator;
import com.jaltato.client.palship.validator.EmailValidator;
import com.jaltato.client.palship.validator.NameValidator;
import com.jaltato.client.palship.validator.NumberValidator;
import com.jaltato.client.palship.validator.PasswordValidator;

public class EditProfileViewModel extends BaseObservable {
    private String fullName = "";
    private String mobileNumber = "";
    private String email = "";
    private String password = "";
    private String confirmPassword = "";
    /**
     * Starts false and becomes true only after a setter or setUserViewModel has run validation
     * successfully.
     */
    private boolean updateProfileButtonEnabled = false;
    private boolean isEmailErrorEnabled;
    private boolean isPasswordErrorEnabled;
    private boolean isNameErrorEnabled;
    private boolean isConfirmPasswordErrorEnabled;
    private boolean isPhoneErrorEnabled;
    private EmailValidator mEmailValidator;
    private PasswordValidator mPasswordValidator;
    private NameValidator mNameValidator;
    private NumberValidator mNumberValidator;
    private ConfirmPasswordValidator confirmPasswordValidator;
    private SaveUserProfileListener saveUserProfileListener;
    private UserViewModel userViewModel;

    public EditProfileViewModel(NumberValidator numberValidator, EmailValidator emailValidator, NameValidator nameValidator, PasswordValidator passwordValidator, ConfirmPasswordValidator confirmPasswordValidator) {
        this.mNumberValidator = numberValidator;
        this.mEmailValidator = emailValidator;
        this.mNameValidator = nameValidator;
        this.mPasswordValidator = passwordValidator;
        this.confirmPasswordValidator = confirmPasswordValidator;
    }

    /**
     * The same listener receives both the error reports and the save request from
     * onUpdateUserButtonClick.
     */
    public void setErrorListener(SaveUserProfileListener saveUserProfileListener) {
        this.saveUserProfileListener = saveUserProfileListener;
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

    public boolean isUpdateProfileButtonEnabled() {
        return updateProfileButtonEnabled;
    }

    public void setUpdateProfileButtonEnabled(boolean updateProfileButtonEnabled) {
        this.updateProfileButtonEnabled = updateProfileButtonEnabled;
        // notifyChange refreshes every bound property, which is how the error flags reach the
        // view, since their own setters do not notify.
        notifyChange();
    }

    /**
     * The onError flags are positional (phone, email, name, password, confirm). For example, a
     * valid phone with an invalid email yields onError(false, true, false, false, false) and
     * returns false without checking the name. The text fields must be non-null, because length()
     * and isEmpty() are called on them.
     */
    public boolean isInputValid() {
        // Besides the number itself, the validator receives whether the number is empty, plus a
        // fixed true.
        if (mNumberValidator.isValid(mobileNumber, mobileNumber.length() == 0, true)) {
            isPhoneErrorEnabled = false;
            if (mEmailValidator.isValid(email, email.length() == 0)) {
                isEmailErrorEnabled = false;
                // Only whether the name is empty reaches the validator, so any two non-empty names
                // get the same result.
                if (mNameValidator.isValid(fullName.isEmpty())) {
                    isNameErrorEnabled = false;
                    // An empty password skips both password checks, so the profile can be saved
                    // without a new password, and any confirmation text is then ignored.
                    if (!password.isEmpty()) {
                        if (mPasswordValidator.isValid(password)) {
                            isPasswordErrorEnabled = false;
                            if (confirmPasswordValidator.isValid(confirmPassword, password)) {
                                isConfirmPasswordErrorEnabled = false;
                                return true;
                            } else {
                                isConfirmPasswordErrorEnabled = true;
                                saveUserProfileListener.onError(false, false, false,
                                        false, true);
                                return false;
                            }
                        } else {
                            isPasswordErrorEnabled = true;
                            saveUserProfileListener.onError(false, false, false,
                                    true, false);
                            return false;
                        }
                    }
                    // Reached only when the password is empty and phone, email and name have
                    // passed.
                    return true;
                } else {
                    isNameErrorEnabled = true;
                    saveUserProfileListener.onError(false, false, true,
                            false, false);
                    return false;
                }

            } else {
                isEmailErrorEnabled = true;
                saveUserProfileListener.onError(false, true, false,
                        false, false);
                return false;
            }

        } else {
            isPhoneErrorEnabled = true;
            saveUserProfileListener.onError(true, false, false,
                    false, false);
            return false;
        }
    }

    public void onUpdateUserButtonClick() {
        // Validation runs again before saving instead of trusting the button state.
        if (isInputValid())
            saveUserProfileListener.onSaveUserProfileButtonClick();
    }

    public NumberValidator getPhoneValidator() {
        return mNumberValidator;
    }

    public ConfirmPasswordValidator getConfirmPasswordValidator() {
        return this.confirmPasswordValidator;
    }

    public EmailValidator getEmailValidator() {
        return mEmailValidator;
    }

    public NameValidator getNameValidator() {
        return mNameValidator;
    }

    public PasswordValidator getPasswordValidator() {
        return mPasswordValidator;
    }

    public UserViewModel getUserViewModel() {
        return userViewModel;
    }

    public void setUserViewModel(UserViewModel userViewModel) {
        // A null argument is ignored, so the current field values stay in place.
        if (userViewModel != null) {
            this.fullName = userViewModel.getFullName();
            this.email = userViewModel.getEmail();
            this.mobileNumber = userViewModel.getMobileNumber();
            this.password = userViewModel.getPassword();
            this.confirmPassword = userViewModel.getConfirmPassword();
            // Validation runs once after all five fields are copied, so an error in the seeded
            // data can reach the listener right away.
            setUpdateProfileButtonEnabled(isInputValid());
        }
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
        // Each edit re-validates, so the listener may receive an onError call for every change
        // until the form is valid.
        setUpdateProfileButtonEnabled(isInputValid());
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        setUpdateProfileButtonEnabled(isInputValid());
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        setUpdateProfileButtonEnabled(isInputValid());
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        setUpdateProfileButtonEnabled(isInputValid());
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
        setUpdateProfileButtonEnabled(isInputValid());
    }
}
