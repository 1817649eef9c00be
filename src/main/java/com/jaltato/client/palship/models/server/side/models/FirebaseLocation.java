/*
 * Carries one driver's GPS fix, with identity fields, for Firebase Realtime Database. The full
 * constructor copies its arguments into public fields and also packs position, altitude, accuracy
 * and reading time into the gpsData map. toMap builds a flat map of the identity fields plus that
 * gpsData map, and leaves out the separate position fields. The no-arg constructor leaves every
 * field at its default, including a null gpsData.
 */
package com.jaltato.client.palship.models.server.side.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes Firebase ignore stored keys that have no matching field when reading into this class.
 */
@IgnoreExtraProperties
public class FirebaseLocation {

    public long driverId;
    public long containerId;
    public double altitude;
    public LatLng geoLocation;
    public Timestamp gpsReadingTime;
    public long companyId;
    public float locationAccuracy;
    public String firstName;
    public String middleName;
    public String lastName;
    public HashMap<String, Object> gpsData;


    public FirebaseLocation(long driverId, long containerId, double altitude, LatLng geoLocation, Timestamp gpsReadingTime,
                            long companyId, float accuracy, String firstName, String middleName, String lastName) {

        this.driverId = driverId;
        this.containerId = containerId;
        this.altitude = altitude;
        this.geoLocation = geoLocation;
        this.gpsReadingTime = gpsReadingTime;
        this.companyId = companyId;
        this.locationAccuracy = accuracy;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;

        // geoLocation must be non-null, since its lat and lng are read here; accuracy goes in
        // boxed as a Float, altitude as a Double.
        gpsData = new HashMap<>();
        gpsData.put("lat", geoLocation.lat);
        gpsData.put("lng", geoLocation.lng);
        gpsData.put("altitude", altitude);
        gpsData.put("accuracy", accuracy);
        gpsData.put("readingTime", gpsReadingTime);
    }

    public FirebaseLocation() {

    }

    /**
     * Marked so that Firebase's own mapping skips it. The returned map holds the same gpsData
     * object, so later changes to that map's contents show in it too.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("driverId", driverId);
        result.put("containerId", containerId);
        result.put("firstName", firstName);
        result.put("middleName", middleName);
        result.put("lastName", lastName);
        result.put("companyId", companyId);
        result.put("gpsData", gpsData);

        return result;
    }
}
