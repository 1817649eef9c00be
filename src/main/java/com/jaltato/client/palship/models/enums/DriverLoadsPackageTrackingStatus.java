/*
 * Gives four states for a package in a driver's load.
 */
package com.jaltato.client.palship.models.enums;

public enum DriverLoadsPackageTrackingStatus {

	DELIVERED_TO_HUB, DELIVERED_TO_DESTINATION,RETURNED,IN_CAR;
}
