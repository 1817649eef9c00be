/*
 * Callbacks for an update-password action and a message notification, both without arguments.
 */
package com.jaltato.client.palship.listeners;

public interface ResetPasswordListener {
    void onButtonUpdatePasswordClickListener();

    void onMessage();
}
