package com.jaltato.client.palship.models.server.side.models;

/**
 * A point read through its public fields, as FirebaseLocation does.
 */
public class LatLng {

    public double lat;
    public double lng;

    public LatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
