/*
 * Request pairing a Package with its destination Address. Both are set through setters, and
 * nothing here reads them back.
 */
package com.jaltato.client.palship.models.server.side.models;

public class AddPackageRequest {

    private Package pkg;
    private Address destinationAddress;

    public void setPkg(Package pkg) {
        this.pkg = pkg;
    }

    public void setDestinationAddress(Address destinationAddress) {
        this.destinationAddress = destinationAddress;
    }
}
