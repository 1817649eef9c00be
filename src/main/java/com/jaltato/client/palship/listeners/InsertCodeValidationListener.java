/*
 * Callbacks for a next action and a message notification, both without arguments.
 */
package com.jaltato.client.palship.listeners;

public interface InsertCodeValidationListener {

    void onNextClickListener();

    void onMessage();

}
