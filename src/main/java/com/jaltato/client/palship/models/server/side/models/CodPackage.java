/*
 * Groups COD data for one customer: driver, accountant, barcode, status, city, signature, the
 * total COD amount and the count of COD packages. It extends AbstractPalShipModel with a Long key
 * and is Serializable. Its fields are set through the eleven-argument constructor or the setters.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.io.Serializable;

public class CodPackage extends AbstractPalShipModel<Long> implements Serializable {

	private String customerName;
	private Long driverId;
	private Long accountantId;
	private String barcode;
	private String barcodeImage;
	private Long customerId;
	/**
	 * Status is a free-form String here, not an enum, so no set of allowed values is enforced.
	 */
	private String status;
	private String customerCity;
	private String signatureUrl;
	/**
	 * This is a primitive double, so it reads as 0.0 when built with the no-argument constructor.
	 */
	private double totalCod;
	/**
	 * This is a primitive int, so it defaults to 0 when never set.
	 */
	private int codPackagesNumber;
	private Long companyId;


	public CodPackage() {
	}

	/**
	 * Sets every field except signatureUrl, which stays null until setSignatureUrl is called; the
	 * key inherited from AbstractPalShipModel is not set here either.
	 */
	public CodPackage(String customerName, Long driverId, Long accountantId, String barcode, String barcodeImage, Long customerId, String status, String customerCity, double totalCod, int codPackagesNumber, Long companyId) {
		this.customerName = customerName;
		this.driverId = driverId;
		this.accountantId = accountantId;
		this.barcode = barcode;
		this.barcodeImage = barcodeImage;
		this.customerId = customerId;
		this.status = status;
		this.customerCity = customerCity;
		this.totalCod = totalCod;
		this.codPackagesNumber = codPackagesNumber;
		this.companyId = companyId;
	}

	public String getSignatureUrl() {
		return signatureUrl;
	}

	public void setSignatureUrl(String signatureUrl) {
		this.signatureUrl = signatureUrl;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public Long getDriverId() {
		return driverId;
	}

	public void setDriverId(Long driverId) {
		this.driverId = driverId;
	}

	public Long getAccountantId() {
		return accountantId;
	}

	public void setAccountantId(Long accountantId) {
		this.accountantId = accountantId;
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

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCustomerCity() {
		return customerCity;
	}

	public void setCustomerCity(String customerCity) {
		this.customerCity = customerCity;
	}

	public double getTotalCod() {
		return totalCod;
	}

	public void setTotalCod(double totalCod) {
		this.totalCod = totalCod;
	}

	public int getCodPackagesNumber() {
		return codPackagesNumber;
	}

	public void setCodPackagesNumber(int codPackagesNumber) {
		this.codPackagesNumber = codPackagesNumber;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}
}
