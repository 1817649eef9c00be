/*
 * Records one COD change request for a package and customer, along with the new value and its
 * status. It also holds the ids of the users who created, confirmed or rejected it. It is
 * Serializable, and all of its fields are plain getter and setter pairs.
 */
package com.jaltato.client.palship.models.server.side.models;

import com.jaltato.client.palship.models.enums.CodChangeRequestStatus;

import java.io.Serializable;

public class CodChangeRequest implements Serializable {

    /**
     * Ids are primitive longs, so an id that was never set reads as 0 rather than null.
     */
    private long packageId;
    private long customerId;
    private long userId; // user that created the request
    private long confirmedBy; // user who confirmed the request
    private long rejectedBy; // user who rejected the request
    /**
     * This is a primitive double, so a value that was never set reads as 0.0.
     */
    private double newCodValue;
    /**
     * Stays null until setStatus is called, since no constructor sets it.
     */
    private CodChangeRequestStatus status;

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getConfirmedBy() {
        return confirmedBy;
    }

    public void setConfirmedBy(long confirmedBy) {
        this.confirmedBy = confirmedBy;
    }

    public long getRejectedBy() {
        return rejectedBy;
    }

    public void setRejectedBy(long rejectedBy) {
        this.rejectedBy = rejectedBy;
    }

    public double getNewCodValue() {
        return newCodValue;
    }

    public void setNewCodValue(double newCodValue) {
        this.newCodValue = newCodValue;
    }

    public CodChangeRequestStatus getStatus() {
        return status;
    }

    public void setStatus(CodChangeRequestStatus status) {
        this.status = status;
    }
}
