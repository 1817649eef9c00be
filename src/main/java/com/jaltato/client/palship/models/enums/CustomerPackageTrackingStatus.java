/*
 * Gives the seven tracking states a package can show to a customer.
 */
package com.jaltato.client.palship.models.enums;

public enum CustomerPackageTrackingStatus {

	PENDING_CUSTOMER_CARE_APPROVAL, APPROVED, IN_CAR, IN_HUB, IN_TRANSIT, CANCELLED,RETURNED;
}
