/*
 * Callbacks for a change-password screen: a save action, and an error report whose flags mark the
 * old, new or confirm field.
 */
package com.jaltato.client.palship.listeners;

public interface ChangePasswordListener {
    void onSaveNewPasswordClickListener();

    void onMessageError(boolean isOldPasswordMessage, boolean isNewPasswordMessage, boolean isConfirmPasswordMessage);

}
