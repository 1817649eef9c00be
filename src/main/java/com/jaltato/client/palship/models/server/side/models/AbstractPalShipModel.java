package com.jaltato.client.palship.models.server.side.models;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of the server models: the record id, typed by T (Long in every model here), and the date
 * the server created the record. Serializable, so subclasses can travel in Intent extras.
 */
public abstract class AbstractPalShipModel<T> implements Serializable {

    private T id;
    private Date createdDate;

    public T getId() {
        return id;
    }

    public void setId(T id) {
        this.id = id;
    }

    public Date getCreatedDate() {
        return createdDate;
    }
}
