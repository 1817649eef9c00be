/*
 * One customer option holding only an id and a name, both mapped to the JSON keys of the same
 * names and read-only.
 */
package com.jaltato.client.palship.models.server.side.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DropdownCustomer {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
