/*
 * Tracks one scanned product by barcode along with its submitted and rejected flags.
 */
package com.jaltato.client.palship.models.server.side.models;

public class ProductItem {

	private String barcode;
	/**
	 * Both flags are boxed and stay null until set, so each has three states; unboxing a null flag
	 * into a boolean throws NullPointerException.
	 */
	private Boolean isSubmitted;
	private Boolean isRejected;
	
	
	
	public ProductItem(String barcode) {
		this.barcode = barcode;
	}

	public Boolean getIsSubmitted() {
		return isSubmitted;
	}

	public void setIsSubmitted(Boolean submitted) {
		isSubmitted = submitted;
	}

	public Boolean getIsRejected() {
		return isRejected;
	}

	public void setIsRejected(Boolean rejected) {
		isRejected = rejected;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	
	
	
}
