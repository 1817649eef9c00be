package com.jaltato.client.palship.models.server.side.models;

import java.io.Serializable;

/**
 * City and village are names as the server sends them. regionId, cityId and villageId are only
 * sent, when a new package's destination is built. A latitude or longitude of 0 means the address
 * has no location.
 */
public class Address implements Serializable {

    private String city;
    private String village;
    private String addressLine1;
    private String addressLine2;
    private double latitude;
    private double longitude;
    private Long regionId;
    private Long cityId;
    private Long villageId;

    public String getCity() {
        return city;
    }

    public String getVillage() {
        return village;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public void setVillageId(Long villageId) {
        this.villageId = villageId;
    }
}
