/*
 * Holds the fields of a request body for adding a returned package, mapped to JSON keys by Gson
 * through @SerializedName. @Expose marks each field for inclusion when Gson is built to honour
 * only exposed fields. Callers fill the body through the setters before it is serialized.
 */
package com.jaltato.client.palship.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddDistributorReturnedPackageRequestBody {

    /**
     * Boxed types let an unset value stay null, and Gson leaves null fields out of the JSON unless
     * it is configured to serialize nulls.
     */
    @SerializedName("contentItemId")
    @Expose
    private Integer contentItemId;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("boxes")
    @Expose
    private Integer boxes;

    @SerializedName("size")
    @Expose
    private String size;

    @SerializedName("pallets")
    @Expose
    private Integer pallets;

    @SerializedName("customerId")
    @Expose
    private Integer customerId;

    public Integer getContentItemId() {
        return contentItemId;
    }

    public void setContentItemId(Integer contentItemId) {
        this.contentItemId = contentItemId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getBoxes() {
        return boxes;
    }

    public void setBoxes(Integer boxes) {
        this.boxes = boxes;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Integer getPallets() {
        return pallets;
    }

    public void setPallets(Integer pallets) {
        this.pallets = pallets;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }
}
