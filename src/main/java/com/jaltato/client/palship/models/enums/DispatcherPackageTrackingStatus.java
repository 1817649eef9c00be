/*
 * Marks a package as NOT_ASSIGNED or ASSIGNED from the dispatcher's side.
 */
package com.jaltato.client.palship.models.enums;

public enum DispatcherPackageTrackingStatus {
    NOT_ASSIGNED, ASSIGNED;
}
