/*
 * Gson-mapped detail record for one content item in a package. It holds ids, barcode data and
 * quantity measures. Most quantities come in pairs: a current value (unit, boxes, weight,
 * packages, pallets, cartons) and a matching value with the "original" prefix. The class only
 * stores and returns values; no method computes one field from another or keeps the pairs in step.
 */
package com.jaltato.client.palship.models.server.side.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PackageContentInfo implements Serializable {

    /**
     * All numeric fields are boxed Integer or Double, so any key missing from the JSON leaves its
     * field null rather than zero.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("contentItemId")
    @Expose
    private Integer contentItemId;
    /**
     * The id of the owning package, as a plain number; the package itself is not held here.
     */
    @SerializedName("packageId")
    @Expose
    private Integer packageId;
    /**
     * barcodeImage below is a separate String key and is not derived from this barcode.
     */
    @SerializedName("barcode")
    @Expose
    private String barcode;
    @SerializedName("barcodeImage")
    @Expose
    private String barcodeImage;
    @SerializedName("unit")
    @Expose
    private String unit;
    /**
     * Unboxing a null quantity throws; for example, if the JSON lacks "boxes", then double b =
     * info.getBoxes() throws NullPointerException.
     */
    @SerializedName("boxes")
    @Expose
    private Double boxes;
    @SerializedName("weight")
    @Expose
    private Double weight;
    @SerializedName("packages")
    @Expose
    private Double packages;
    private String description;
    private String invoiceNumber;
    /**
     * Each original* field is set only through its own setter or from JSON. Changing boxes, for
     * example, leaves originalBoxes as it was.
     */
    @SerializedName("originalUnit")
    @Expose
    private String originalUnit;
    @SerializedName("originalBoxes")
    @Expose
    private Double originalBoxes;
    @SerializedName("originalWeight")
    @Expose
    private Double originalWeight;
    @SerializedName("originalPackages")
    @Expose
    private Double originalPackages;
    /**
     * pallets and cartons pair with originalPallets and originalCartons in the same way as the
     * fields above.
     */
    @SerializedName("pallets")
    @Expose
    private Double pallets;
    @SerializedName("cartons")
    @Expose
    private Double cartons;
    @SerializedName("originalPallets")
    @Expose
    private Double originalPallets;
    @SerializedName("originalCartons")
    @Expose
    private Double originalCartons;
    /**
     * Supplier name as a free String, mapped from the "supplier" key.
     */
    @SerializedName("supplier")
    @Expose
    private String supplier;

    public Integer getPackageId() {
        return packageId;
    }

    public void setPackageId(Integer packageId) {
        this.packageId = packageId;
    }

    public Integer getContentItemId() {
        return contentItemId;
    }

    public void setContentItemId(Integer contentItemId) {
        this.contentItemId = contentItemId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBarcodeImage() {
        return barcodeImage;
    }

    public void setBarcodeImage(String barcodeImage) {
        this.barcodeImage = barcodeImage;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getBoxes() {
        return boxes;
    }

    public void setBoxes(Double boxes) {
        this.boxes = boxes;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getPackages() {
        return packages;
    }

    public void setPackages(Double packages) {
        this.packages = packages;
    }
    /**
     * Row id of this detail record, distinct from packageId and contentItemId above.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The getter and the setter for invoiceNumber sit apart, but both use the same field.
     */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getOriginalUnit() {
        return originalUnit;
    }

    public void setOriginalUnit(String originalUnit) {
        this.originalUnit = originalUnit;
    }

    public Double getOriginalBoxes() {
        return originalBoxes;
    }

    public void setOriginalBoxes(Double originalBoxes) {
        this.originalBoxes = originalBoxes;
    }

    public Double getOriginalWeight() {
        return originalWeight;
    }

    public void setOriginalWeight(Double originalWeight) {
        this.originalWeight = originalWeight;
    }

    public Double getOriginalPackages() {
        return originalPackages;
    }

    public void setOriginalPackages(Double originalPackages) {
        this.originalPackages = originalPackages;
    }

    public Double getPallets() {
        return pallets;
    }

    public void setPallets(Double pallets) {
        this.pallets = pallets;
    }

    public Double getCartons() {
        return cartons;
    }

    public void setCartons(Double cartons) {
        this.cartons = cartons;
    }

    public Double getOriginalPallets() {
        return originalPallets;
    }

    public void setOriginalPallets(Double originalPallets) {
        this.originalPallets = originalPallets;
    }

    public Double getOriginalCartons() {
        return originalCartons;
    }

    public void setOriginalCartons(Double originalCartons) {
        this.originalCartons = originalCartons;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }
}
