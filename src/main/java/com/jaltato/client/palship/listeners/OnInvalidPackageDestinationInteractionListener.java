/*
 * Two choices for an invalid destination: ignore it and process anyway, or scan a new destination.
 */
package com.jaltato.client.palship.listeners;

public interface OnInvalidPackageDestinationInteractionListener {
    void ignoreAndProcess();
    void scanNewDestination();
}
