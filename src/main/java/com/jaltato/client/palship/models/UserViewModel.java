package com.jaltato.client.palship.models;

import androidx.databinding.BaseObservable;

/**
 * The profile values shown on the user profile screen and copied by EditProfileViewModel.
 */
public class UserViewModel extends BaseObservable {
    private String fullName = "";
    private String mobileNumber = "";
    private String email = "";
    private String password = "";
    private String confirmPassword = "";

    public String getFullName() {
        return fullName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }
}
