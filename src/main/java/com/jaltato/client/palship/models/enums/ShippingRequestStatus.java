/*
 * Gives five states a shipping request can be in.
 */
package com.jaltato.client.palship.models.enums;

public enum ShippingRequestStatus {
    PENDING, DELIVERED, IN_PROCESS, CANCELLED,RETURNED;
}
