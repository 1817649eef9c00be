/*
 * Wraps the given list of ids, kept as passed and never read here.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.util.List;

public class MultipleArchiveObject {

    private List<Long> ids;

    public MultipleArchiveObject(List<Long> ids) {
        this.ids = ids;
    }
}
