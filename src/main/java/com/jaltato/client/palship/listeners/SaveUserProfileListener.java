/*
 * Callbacks for saving a profile, and for reporting errors through flags for name, mobile,
 * address, avatar and email.
 */
package com.jaltato.client.palship.listeners;

public interface SaveUserProfileListener {
    void onSaveUserProfileButtonClick();

    void onError(boolean isNameError, boolean isMobileNumberError, boolean isAddressError, boolean isAvatarError, boolean emailError);
}
