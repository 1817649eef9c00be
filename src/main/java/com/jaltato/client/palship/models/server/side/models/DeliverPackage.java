/*
 * Collects one delivery's data through setters only; with no getters and no constructor taking
 * values, every field keeps its default until it is set.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the delivery call. cod, paymentType and subBundlesIds stay null, and so are left out of
 * the JSON, unless set.
 */
public class DeliverPackage {

    private Long packageId;
    /**
     * Coordinates and altitude are primitives, so they read 0 when never set, while precision, a
     * Double, stays null.
     */
    private double longitude;
    private double latitude;
    private double altitude;
    private Double precision;
    private String signatureUrl;
    private List<String> deliveryProofUrlList;
    private String paymentType;
    private Double cod;
    private ArrayList<Long> subBundlesIds;

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setPrecision(Double precision) {
        this.precision = precision;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public void setDeliveryProofUrlList(List<String> deliveryProofUrlList) {
        this.deliveryProofUrlList = deliveryProofUrlList;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Takes a primitive and boxes it, so after this call cod is never null, even for 0.
     */
    public void setCod(double cod) {
        this.cod = cod;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show in this body.
     */
    public void setSubBundlesIds(ArrayList<Long> subBundlesIds) {
        this.subBundlesIds = subBundlesIds;
    }
}
