/*
 * Names four shipment types: REGULAR, COD, SWAP and BRING.
 */
package com.jaltato.client.palship.models.enums;

public enum ShipmentType {

    REGULAR,
    COD,
    SWAP,
    BRING
}
