/*
 * Wraps a list of COD packages with a record count and a COD total, all three supplied by the
 * caller. Nothing here derives the count or the total from the list, and nothing checks them
 * against it.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.util.List;

/**
 * Only a full constructor exists, so every instance starts with all three values set.
 */
public class MassPackages extends AbstractPalShipModel {
    private List<CodPackage> massCodPackages;
    private int totalRecordsNo;
    private double totalCod;

    public MassPackages(List<CodPackage> massCodPackages, int totalRecordsNo, double totalCod){
        this.massCodPackages = massCodPackages;
        this.totalRecordsNo = totalRecordsNo;
        this.totalCod = totalCod;
    }
    public List<CodPackage> getMassCodPackages() {
        return massCodPackages;
    }

    public void setMassCodPackages(List<CodPackage> massCodPackages) {
        this.massCodPackages = massCodPackages;
    }

    public int getTotalRecordsNo() {
        return totalRecordsNo;
    }

    public void setTotalRecordsNo(int totalRecordsNo) {
        this.totalRecordsNo = totalRecordsNo;
    }

    public double getTotalCod() {
        return totalCod;
    }

    public void setTotalCod(double totalCod) {
        this.totalCod = totalCod;
    }
}
