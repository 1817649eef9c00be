/*
 * Gives the three states a COD change request can be in.
 */
package com.jaltato.client.palship.models.enums;

public enum CodChangeRequestStatus {
    PENDING,
    APPROVED,
    REJECTED
}
