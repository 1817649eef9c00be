/*
 * Gives three pickup states for a customer, from assignment to in car.
 */
package com.jaltato.client.palship.models.enums;

public enum PickupCustomerStatus {
    ASSIGNED_TO_DRIVER, ACCEPTED_BY_DRIVER, IN_CAR;
}
