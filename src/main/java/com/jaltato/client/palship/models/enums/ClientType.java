/*
 * Names the client kinds; MOBILE is the only constant declared here.
 */
package com.jaltato.client.palship.models.enums;

public enum ClientType {

    MOBILE;
}
