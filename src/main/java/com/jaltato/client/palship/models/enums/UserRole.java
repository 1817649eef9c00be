/*
 * Names five user roles, adding CLERK and CUSTOMER_CARE to those in Role.
 */
package com.jaltato.client.palship.models.enums;

public enum UserRole {

    DISPATCHER, DRIVER, CLERK, CUSTOMER_CARE,HANDLER;
}
