/*
 * Holds one vehicle record as plain properties whose snake_case field names are kept in the getter
 * and setter names; it extends AbstractSmsFairyModel rather than the base class used by User and
 * Vehicle.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.util.Date;

public class VehicleInformation extends AbstractSmsFairyModel<Long> {

    private static final long serialVersionUID = 2368467708719493679L;
    private String insured_name;
    /**
     * A java.util.Date, unlike the java.sql.Date fields in Vehicle.
     */
    private Date end_dt;
    /**
     * status and doc_type are plain int codes with no range checks, and both read 0 until set.
     */
    private int status;
    private String vehicle_type;
    private String min_ins_name;
    private int doc_type;

    public String getInsured_name() {
        return insured_name;
    }

    public void setInsured_name(String insured_name) {
        this.insured_name = insured_name;
    }

    public Date getEnd_dt() {
        return end_dt;
    }

    public void setEnd_dt(Date end_dt) {
        this.end_dt = end_dt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getMin_ins_name() {
        return min_ins_name;
    }

    public void setMin_ins_name(String min_ins_name) {
        this.min_ins_name = min_ins_name;
    }

    public int getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(int doc_type) {
        this.doc_type = doc_type;
    }

}
