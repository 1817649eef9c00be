/*
 * Callbacks that add a Package to the print selection or remove it, plus a check-in action on a
 * Package.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.models.server.side.models.Package;

public interface OnSelectPackageToPrintInteraction {

    void addPackageToSelectedToPrint(Package methodPackage);

    void removePackageFromSelectedToPrint(Package methodPackage);

    void checkInLocation(Package methodPackage);
}
