/*
 * Gives the four tracking states a customer care package record can take.
 */
package com.jaltato.client.palship.models.enums;

public enum CustomerCarePackageTrackingStatus {
    PENDING, APPROVED, REJECTED_BY_DRIVER, CANCELLED;

}
