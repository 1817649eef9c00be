package com.jaltato.client.palship.models.server.side.models;

import java.io.Serializable;

/**
 * A row of the add-package pickers (customer, region, city, village, shipment or parcel type).
 */
public class SpinnerItem implements Serializable {

    private Long id;
    private String name;
    private String phone;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }
}
