/*
 * Tells whether a delivery is FULL or PARTIAL; these are the only two values.
 */
package com.jaltato.client.palship.models.enums;

public enum DeliveryType {

	FULL, PARTIAL
}
