/*
 * Tells whether the screen is in its first-time state or its logged-in state.
 */
package com.jaltato.client.palship.models.enums;

public enum ScreenState {
    STATE_FIRST_TIME,
    STATE_LOGGED_IN
}
