/*
 * Paired callbacks that add a Package to a list or remove a Package from it.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.models.server.side.models.Package;

public interface HandleAddPackageToArchive {
    void addPackageToList(Package aPackage);
    void removePackageFromList(Package aPackage);
}
