package com.jaltato.client.palship.models.server.side.models;

import java.io.Serializable;

/**
 * A point of the driver's delivery route; Serializable because GetDriverLocationsResponse travels
 * in an Intent.
 */
public class ServerLatLng implements Serializable {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
