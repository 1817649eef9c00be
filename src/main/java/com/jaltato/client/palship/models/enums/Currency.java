/*
 * Lists eight currency codes as constants; their ordinals follow the declaration order.
 */
package com.jaltato.client.palship.models.enums;

public enum Currency {
    NIS,
    JOD,
    KWD,
    BHD,
    IQD,
    SAR,
    OMR,
    LYD
}
