/*
 * Holds one package as the server sends it, read mostly through getters, with a small set of
 * setters for the fields the app edits before sending it back and for its device-side flags.
 * Packages nest, because subBundles holds more Package objects of the same shape. Nothing here
 * derives one field from another, so each setter changes only its own field.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The shipment the whole app works on. status is the label shown to the user and statusCode the
 * machine status; driverPackageStatus is the state of an in-car package (TO_DELIVER, POSTPONED,
 * FAILED, RETURNED). bundle is boxed but several callers unbox it unchecked, so the server must
 * always send it. scanned, isSubmitted, isRejected, isImageAdded and isChecked are only kept on
 * the device, for the scan and selection lists.
 */
public class Package extends AbstractPalShipModel<Long> {

    private String barcode;
    private String barcodeImage;
    private String invoiceNumber;
    private String supplierInvoice;
    private String name;
    private String description;
    private String notes;
    /**
     * status and statusCode are separate strings, and neither is computed from the other here.
     */
    private String status;
    private String statusCode;
    private String driverPackageStatus;
    /**
     * A primitive, so a package with no failure count reads 0.
     */
    private int failuresNumber;
    private String shipmentType;
    /**
     * cod and isCodPackage are kept apart: setCod leaves isCodPackage as it was, and a cod of 0
     * does not clear the flag.
     */
    private double cod;
    private boolean isCodPackage;
    private String paymentType;
    private int quantity;
    private int productsNo;
    /**
     * Weight and the three dimensions are primitives, so a missing value reads 0 and can't be told
     * from a real zero.
     */
    private double weight;
    private double width;
    private double height;
    private double depth;
    private String senderName;
    private String senderPhone;
    private String senderPhone2;
    private String businessSenderName;
    /**
     * receiverName has only a getter and receiverFirstName only a setter; they are separate
     * fields, so setting the first name does not change what getReceiverName returns.
     */
    private String receiverName;
    private String receiverFirstName;
    private String receiverPhone;
    private String receiverPhone2;
    /**
     * customerId and customer are independent, so setCustomerId neither replaces nor updates the
     * Customer object.
     */
    private Long customerId;
    private Customer customer;
    private Address originAddress;
    private Address destinationAddress;
    private String nextDestination;
    /**
     * These three flags are primitives and read false when never set.
     */
    private boolean isFlagToManagement;
    private boolean isFingerprintRequired;
    private boolean isDraftPackageWithoutReceiverInfo;
    private String verificationStatus;
    private String signatureUrl;
    private String draftPackageImageUrl;
    /**
     * Write-only here, since there is no getter for the parcel type id.
     */
    private Long parcelTypeId;
    private Boolean bundle;
    /**
     * An ArrayList of nested packages, null when none were set; each entry is a full Package,
     * possibly with its own subBundles.
     */
    private ArrayList<Package> subBundles;
    private List<Product> products;
    private CodChangeRequest codChangeRequest;
    /**
     * These start false and are changed through their setters below.
     */
    private boolean scanned;
    private boolean isSubmitted;
    private boolean isRejected;
    private boolean isImageAdded;
    private boolean isChecked;

    public String getBarcode() {
        return barcode;
    }

    /**
     * One of the fields the app may set itself, and the value is stored unchecked.
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBarcodeImage() {
        return barcodeImage;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getSupplierInvoice() {
        return supplierInvoice;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getDriverPackageStatus() {
        return driverPackageStatus;
    }

    public int getFailuresNumber() {
        return failuresNumber;
    }

    public String getShipmentType() {
        return shipmentType;
    }

    public void setShipmentType(String shipmentType) {
        this.shipmentType = shipmentType;
    }

    public double getCod() {
        return cod;
    }

    /**
     * Overwrites the server's amount in place, so the earlier value is not kept.
     */
    public void setCod(double cod) {
        this.cod = cod;
    }

    public boolean isCodPackage() {
        return isCodPackage;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Stored as given, and no check keeps quantity positive or in line with productsNo.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getProductsNo() {
        return productsNo;
    }

    public double getWeight() {
        return weight;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getDepth() {
        return depth;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public String getSenderPhone2() {
        return senderPhone2;
    }

    public String getBusinessSenderName() {
        return businessSenderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverFirstName(String receiverFirstName) {
        this.receiverFirstName = receiverFirstName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    /**
     * Replaces only the first phone and leaves receiverPhone2 as it was.
     */
    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverPhone2() {
        return receiverPhone2;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Address getOriginAddress() {
        return originAddress;
    }

    public Address getDestinationAddress() {
        return destinationAddress;
    }

    public String getNextDestination() {
        return nextDestination;
    }

    public boolean isFlagToManagement() {
        return isFlagToManagement;
    }

    /**
     * Writes isFlagToManagement, though the setter name drops the is prefix.
     */
    public void setFlagToManagement(boolean flagToManagement) {
        isFlagToManagement = flagToManagement;
    }

    public boolean isFingerprintRequired() {
        return isFingerprintRequired;
    }

    public boolean isDraftPackageWithoutReceiverInfo() {
        return isDraftPackageWithoutReceiverInfo;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public String getDraftPackageImageUrl() {
        return draftPackageImageUrl;
    }

    /**
     * Stored as given; signatureUrl and draftPackageImageUrl are set separately and neither clears
     * the other.
     */
    public void setDraftPackageImageUrl(String draftPackageImageUrl) {
        this.draftPackageImageUrl = draftPackageImageUrl;
    }

    public void setParcelTypeId(Long parcelTypeId) {
        this.parcelTypeId = parcelTypeId;
    }

    public Boolean getBundle() {
        return bundle;
    }

    public ArrayList<Package> getSubBundles() {
        return subBundles;
    }

    public List<Product> getProducts() {
        return products;
    }

    public CodChangeRequest getCodChangeRequest() {
        return codChangeRequest;
    }

    /**
     * Getter names vary for the device flags: get for scanned, getIs for submitted and rejected,
     * and is for image added and checked.
     */
    public boolean getScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public boolean getIsSubmitted() {
        return isSubmitted;
    }

    /**
     * setSubmitted and setRejected are independent, so both flags can be true at once.
     */
    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }

    public boolean getIsRejected() {
        return isRejected;
    }

    public void setRejected(boolean rejected) {
        isRejected = rejected;
    }

    public boolean isImageAdded() {
        return isImageAdded;
    }

    public void setImageAdded(boolean imageAdded) {
        isImageAdded = imageAdded;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Drives selection only, and no other field reacts to it.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
