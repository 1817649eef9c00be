/*
 * Names three destinations a driver delivers to: customer, hub or store.
 */
package com.jaltato.client.palship.models.enums;

public enum DriverDeliveryType {

    DRIVER_TO_CUSTOMER,
    DRIVER_TO_HUB,

    DRIVER_TO_STORE,
}
