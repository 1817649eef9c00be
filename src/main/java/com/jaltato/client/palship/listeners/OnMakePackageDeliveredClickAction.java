/*
 * Passes a Package to the implementer so it can carry out the delivery.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.models.server.side.models.Package;

public interface OnMakePackageDeliveredClickAction {

    void makePackageDelivery(Package packageObject);
}
