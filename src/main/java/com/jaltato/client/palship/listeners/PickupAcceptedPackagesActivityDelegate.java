/*
 * Lets the implementer pick up a package by its barcode, or add a note by a Long id.
 */
package com.jaltato.client.palship.listeners;

public interface PickupAcceptedPackagesActivityDelegate {
    void pickupPackage(String barcode);
    void addNote(Long packageId);
}
