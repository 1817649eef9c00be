/*
 * Callbacks for a login button action, and a message whose three flags mark user-name, password or
 * server errors.
 */
package com.jaltato.client.palship.listeners;

public interface LoginViewListener {

    void onLoginButtonClickAction();

    void onMessage(boolean isUserNameError,
                   boolean isPasswordError,
                   boolean isServerError);
}
