/*
 * Gives four order states, declared in the order PENDING, ACCEPTED, IN_CAR, DELIVERED.
 */
package com.jaltato.client.palship.models.enums;

public enum OrderStatus {

    PENDING,
    ACCEPTED,
    IN_CAR,
    DELIVERED;
}
