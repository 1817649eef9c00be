/*
 * Carries a geometry string and location points grouped into a list of point lists; being
 * Serializable, it can go through Java serialization provided its list and point types are
 * serializable too.
 */
package com.jaltato.client.palship.models;

import com.jaltato.client.palship.models.server.side.models.ServerLatLng;

import java.io.Serializable;
import java.util.List;

public class GetDriverLocationsResponse implements Serializable {


    private String geometry;

    private List<List<ServerLatLng>> items;

    public String getGeometry() {
        return geometry;
    }

    public void setGeometry(String geometry) {
        this.geometry = geometry;
    }

    public List<List<ServerLatLng>> getItems() {
        return items;
    }

    public void setItems(List<List<ServerLatLng>> items) {
        this.items = items;
    }

}
