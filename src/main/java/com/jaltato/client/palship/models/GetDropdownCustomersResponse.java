/*
 * Holds one page of dropdown customer records read from JSON, with paging information. Each field
 * maps to the JSON key named in @SerializedName, and @Expose keeps it when Gson is configured to
 * include only exposed fields.
 */
package com.jaltato.client.palship.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaltato.client.palship.models.server.side.models.DropdownCustomer;

import java.util.List;

public class GetDropdownCustomersResponse {

    @SerializedName("data")
    @Expose
    private List<DropdownCustomer> data = null;
    @SerializedName("total")
    @Expose
    private Object total;
    @SerializedName("totalRecordsNo")
    @Expose
    private Integer totalRecordsNo;
    @SerializedName("page")
    @Expose
    private Integer page;

    public List<DropdownCustomer> getData() {
        return data;
    }

    public void setData(List<DropdownCustomer> data) {
        this.data = data;
    }

    public Object getTotal() {
        return total;
    }

    public void setTotal(Object total) {
        this.total = total;
    }

    public Integer getTotalRecordsNo() {
        return totalRecordsNo;
    }

    public void setTotalRecordsNo(Integer totalRecordsNo) {
        this.totalRecordsNo = totalRecordsNo;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

}
