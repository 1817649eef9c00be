/*
 * Pairs a page of packages with a total record count and implements Serializable, so instances can
 * go through Java serialization when the list implementation and Package are serializable too.
 */
package com.jaltato.client.palship.models;

import com.jaltato.client.palship.models.server.side.models.Package;

import java.io.Serializable;
import java.util.List;

public class InHubData implements Serializable {
    private List<Package> data;
    private int totalRecordsNo;

    /**
     * The no-argument form leaves data null and totalRecordsNo at 0.
     */
    public InHubData() {
    }

    public InHubData(List<Package> data, int totalRecordsNo) {
        this.data = data;
        this.totalRecordsNo = totalRecordsNo;
    }

    public List<Package> getData() {
        return data;
    }

    public void setData(List<Package> data) {
        this.data = data;
    }

    public int getTotalRecordsNo() {
        return totalRecordsNo;
    }

    public void setTotalRecordsNo(int totalRecordsNo) {
        this.totalRecordsNo = totalRecordsNo;
    }
}
