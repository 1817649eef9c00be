/*
 * Serializable wrapper around a list of barcode strings, set only by the constructor.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.io.Serializable;
import java.util.List;

public class PickupBarcodes implements Serializable{

	private List<String> barcodes;

	public PickupBarcodes(List<String> barcodes) {
		this.barcodes = barcodes;
	}
	/**
	 * Returns the stored list, so callers can still change its contents.
	 */
	public List<String> getBarcodes() {
		return barcodes;
	}

}
