/*
 * Names three roles: DISPATCHER, DRIVER and HANDLER.
 */
package com.jaltato.client.palship.models.enums;

public enum Role {
    DISPATCHER, DRIVER, HANDLER;
}
