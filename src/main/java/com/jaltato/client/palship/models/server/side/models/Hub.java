/*
 * Adds only a readable name to what AbstractPalShipModel holds.
 */
package com.jaltato.client.palship.models.server.side.models;

public class Hub extends AbstractPalShipModel<Long> {

    private String name;

    public String getName() {
        return name;
    }
}
