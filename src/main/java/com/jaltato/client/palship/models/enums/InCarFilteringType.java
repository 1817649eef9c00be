/*
 * Names six filters for the packages shown as being in a car.
 */
package com.jaltato.client.palship.models.enums;

public enum InCarFilteringType {

    ALL,
    POSTPONED,
    COD,
    RETURNED,
    TO_DELIVER,
    FAILED
}
