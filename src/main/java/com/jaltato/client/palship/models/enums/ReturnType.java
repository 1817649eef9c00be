/*
 * Tells whether a return is of a CUSTOMER or a PACKAGE.
 */
package com.jaltato.client.palship.models.enums;

public enum ReturnType {

    CUSTOMER,
    PACKAGE,;
}
