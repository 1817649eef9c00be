/*
 * Declares an enum with no constants, so null is its only possible value.
 */
package com.jaltato.client.palship.models.enums.handler.enums;

public enum ScanningType {
    ;

}
