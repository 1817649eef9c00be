package com.jaltato.client.palship.models.server.side.models;

/**
 * Only the id is read; the location is looked up by its barcode.
 */
public class WarehouseLocation extends AbstractPalShipModel<Long> {
}
