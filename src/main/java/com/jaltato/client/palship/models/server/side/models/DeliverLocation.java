/*
 * Carries a point with optional altitude, precision and type, and which of these get filled
 * depends on the constructor used.
 */
package com.jaltato.client.palship.models.server.side.models;

/**
 * Every constructor takes longitude first, then latitude. type is the check-in type
 * (Configurations.CheckInType name) and is set only for a package check-in.
 */
public class DeliverLocation {

    private double longitude;
    private double latitude;
    /**
     * Stays 0 unless the four-argument constructor is used, and likewise for precision.
     */
    private double altitude;
    private float precision;
    /**
     * No getter reads this field, and it stays null for the first two constructors.
     */
    private String type;

    /**
     * Only the coordinates are set, so altitude and precision read 0 and type stays null.
     */
    public DeliverLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public DeliverLocation(double longitude, double latitude, double altitude, float precision) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.precision = precision;
    }

    /**
     * Leaves altitude and precision at 0.
     */
    public DeliverLocation(double longitude, double latitude, String type) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.type = type;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getPrecision() {
        return precision;
    }
}
