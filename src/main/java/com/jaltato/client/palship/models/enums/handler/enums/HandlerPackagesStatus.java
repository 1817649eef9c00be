/*
 * Tells whether a handler's package is IN_HUB or IN_CONTAINER.
 */
package com.jaltato.client.palship.models.enums.handler.enums;

public enum HandlerPackagesStatus {
    IN_HUB, IN_CONTAINER

}
