/*
 * Holds one returned package as read from the distributor service, with each field bound by
 * SerializedName to the JSON key of the same name and read through getters only.
 */
package com.jaltato.client.palship.models.server.side.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Ids are Integers, as the distributor service paths take an int. createdDate is kept as the
 * server's text and parsed where it is shown.
 */
public class DistributorReturnedPackage {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("barcode")
    @Expose
    private String barcode;
    /**
     * Boxes and pallets are Integers, so they are null when the key is absent, not 0.
     */
    @SerializedName("boxes")
    @Expose
    private Integer boxes;
    @SerializedName("pallets")
    @Expose
    private Integer pallets;
    /**
     * Kept as text, and nothing here parses it.
     */
    @SerializedName("size")
    @Expose
    private String size;
    /**
     * contentItemId and contentItemName arrive together as plain values.
     */
    @SerializedName("contentItemId")
    @Expose
    private Integer contentItemId;
    @SerializedName("contentItemName")
    @Expose
    private String contentItemName;
    /**
     * customerId and customerName are sent side by side, and nothing here keeps them in step.
     */
    @SerializedName("customerId")
    @Expose
    private Integer customerId;
    @SerializedName("customerName")
    @Expose
    private String customerName;
    @SerializedName("createdDate")
    @Expose
    private String createdDate;

    public Integer getId() {
        return id;
    }

    public String getBarcode() {
        return barcode;
    }

    public Integer getBoxes() {
        return boxes;
    }

    public Integer getPallets() {
        return pallets;
    }

    public String getSize() {
        return size;
    }

    public Integer getContentItemId() {
        return contentItemId;
    }

    public String getContentItemName() {
        return contentItemName;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
