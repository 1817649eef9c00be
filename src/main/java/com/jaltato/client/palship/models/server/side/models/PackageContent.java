/*
 * Gson-mapped package content entry with an id, English and Arabic names, a deletion flag and
 * nested PackageContentInfo details. Each field's JSON key is fixed by @SerializedName. @Expose
 * takes effect only when Gson is built to require it.
 */
package com.jaltato.client.palship.models.server.side.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PackageContent implements Serializable {

    /**
     * Boxed Boolean, so it stays null when the JSON has no isDeleted key; unboxing it into a
     * boolean then throws NullPointerException.
     */
    @SerializedName("isDeleted")
    @Expose
    private Boolean isDeleted;
    /**
     * Nested object mapped from the packageContentInfo key; it is null when that key is absent.
     */
    @SerializedName("packageContentInfo")
    @Expose
    private PackageContentInfo packageContentInfo;
    @SerializedName("arabicName")
    @Expose
    private String arabicName;
    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Boxed Integer id, null until it is set or read from JSON.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArabicName() {
        return arabicName;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public PackageContentInfo getPackageContentInfo() {
        return packageContentInfo;
    }

    public void setPackageContentInfo(PackageContentInfo packageContentInfo) {
        this.packageContentInfo = packageContentInfo;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
