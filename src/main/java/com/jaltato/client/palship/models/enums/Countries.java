/*
 * Lists three countries as constants, in a fixed ordinal order.
 */
package com.jaltato.client.palship.models.enums;

public enum Countries {

    PALESTINE,
    JORDAN,
    ISRAEL
}
