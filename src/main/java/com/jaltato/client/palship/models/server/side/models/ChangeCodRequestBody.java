/*
 * Carries a package id and a new COD value for a change request.
 */
package com.jaltato.client.palship.models.server.side.models;

public class ChangeCodRequestBody {
    /**
     * Both fields are boxed, so either stays null if built with the no-argument constructor and
     * never set.
     */
    private Long packageId;
    private Double newCodValue;

    public ChangeCodRequestBody() {
    }

    public ChangeCodRequestBody(Long packageId, Double newCodValue) {
        this.packageId = packageId;
        this.newCodValue = newCodValue;
    }

    public Long getPackageId() {
        return packageId;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public Double getNewCodValue() {
        return newCodValue;
    }

    public void setNewCodValue(Double newCodValue) {
        this.newCodValue = newCodValue;
    }
}
