/*
 * Holds one vehicle's details as plain properties, each with a getter and setter that reads or
 * writes only its own field, with no checks on the values.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.sql.Date;

public class Vehicle extends AbstractPalShipModel<Long> {

    private static final long serialVersionUID = -7944579599543078232L;
    private String brand;
    private String plateNo;
    /**
     * Uses java.sql.Date, not the java.util.Date used in User, so a java.util.Date must be
     * converted, for example with new java.sql.Date(d.getTime()), before it can be passed to these
     * setters.
     */
    private Date insuranceExpiryDate;
    private Date licenseExpiryDate;
    /**
     * volume, noOfPkgs, driverId and hubId are primitives that start at 0, so 0 cannot be told
     * apart from a value that was never set.
     */
    private double volume;
    private int noOfPkgs;
    private long driverId;
    private long hubId;

    public int getNoOfPkgs() {
        return noOfPkgs;
    }

    public void setNoOfPkgs(int noOfPkgs) {
        this.noOfPkgs = noOfPkgs;
    }


    public long getDriverId() {
        return driverId;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public Date getInsuranceExpiryDate() {
        return insuranceExpiryDate;
    }

    public void setInsuranceExpiryDate(Date insuranceExpiryDate) {
        this.insuranceExpiryDate = insuranceExpiryDate;
    }

    public Date getLicenseExpiryDate() {
        return licenseExpiryDate;
    }

    public void setLicenseExpiryDate(Date licenseExpiryDate) {
        this.licenseExpiryDate = licenseExpiryDate;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public long getHubId() {
        return hubId;
    }

    public void setHubId(long hubId) {
        this.hubId = hubId;
    }
}
