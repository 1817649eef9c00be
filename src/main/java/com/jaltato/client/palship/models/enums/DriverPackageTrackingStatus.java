/*
 * Holds a driver's answer on a package: pending, accepted or rejected.
 */
package com.jaltato.client.palship.models.enums;

public enum DriverPackageTrackingStatus {
    PENDING, ACCEPTED, REJECTED;
}
