/*
 * Pairs a package list with a record count; the count is stored separately, is never derived from
 * the list size here, and reads 0 if never set.
 */
package com.jaltato.client.palship.models;

import com.jaltato.client.palship.models.server.side.models.Package;

import java.util.List;

public class GetPackagesResponse {
    private List<Package> data;
    private int totalRecordsNo;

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
