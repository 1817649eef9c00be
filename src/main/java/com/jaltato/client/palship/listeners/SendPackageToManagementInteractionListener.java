/*
 * Passes a Package to the implementer so it can be sent to management.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.models.server.side.models.Package;

public interface SendPackageToManagementInteractionListener {

    void sendPackageToManagement(Package methodPackage);
}
