/*
 * Callbacks for a send-code action and a message notification, neither of which takes arguments.
 */
package com.jaltato.client.palship.listeners;

public interface ForgetPasswordListener {

    void onSendCodeClickListener();

    void onMessage();
}
