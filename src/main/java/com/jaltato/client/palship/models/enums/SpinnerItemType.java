/*
 * Names six kinds of items a spinner can list.
 */
package com.jaltato.client.palship.models.enums;

public enum SpinnerItemType {

    CUSTOMER,
    REGION,
    CITY,
    VILLAGE,
    SHIPMENT_TYPE,
    PARCEL_TYPE
}
