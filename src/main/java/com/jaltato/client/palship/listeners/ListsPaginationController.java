/*
 * A single callback asking the implementer to load the next page of a list.
 */
package com.jaltato.client.palship.listeners;

public interface ListsPaginationController {
    void nextPage();
}
