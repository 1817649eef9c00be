package com.jaltato.client.palship.models;

import androidx.databinding.BaseObservable;

import com.jaltato.client.palship.models.server.side.models.User;

/**
 * The profile values shown on the user profile screen and copied by EditProfileViewModel.
 */
public class UserViewModel extends BaseObservable {
    private String fullName = "";
    private String mobileNumber = "";
    private String email = "";
    private String password = "";
    private String confirmPassword = "";

    /**
     * The shown values of a stored user; a user without one of them shows it empty.
     */
    public UserViewModel(User user) {
        fullName = user.getName() != null ? user.getName() : "";
        mobileNumber = user.getPhone() != null ? user.getPhone() : "";
        email = user.getEmail() != null ? user.getEmail() : "";
    }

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
