/*
 * Shelf model typed on Long, with a barcode, a destination city, a hub id and three package
 * counters, along with an optional package list. The counters are plain ints set one by one and
 * are never recomputed from pkgs.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.util.List;

public class Shelf extends AbstractPalShipModel<Long> {

	/**
	 * Fixed class version for Java serialization; it stays constant when fields change.
	 */
	private static final long serialVersionUID = -1764203132558227499L;
	
	private String barcode;
	private String destinationCity;
	/**
	 * The current, sorted and flagged counts are each 0 until set and do not follow changes to
	 * pkgs.
	 */
	private int currentPackagesNo;
	private int sortedPackagesNo;
	private int flaggedPackagesNo;
	private long hubId;
	
	/**
	 * Null until setPkgs is called; the getter returns the same list object.
	 */
	private List<Package> pkgs;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getDestinationCity() {
		return destinationCity;
	}

	public void setDestinationCity(String destinationCity) {
		this.destinationCity = destinationCity;
	}

	public int getCurrentPackagesNo() {
		return currentPackagesNo;
	}

	public void setCurrentPackagesNo(int currentPackagesNo) {
		this.currentPackagesNo = currentPackagesNo;
	}

	public int getSortedPackagesNo() {
		return sortedPackagesNo;
	}

	public void setSortedPackagesNo(int sortedPackagesNo) {
		this.sortedPackagesNo = sortedPackagesNo;
	}

	public int getFlaggedPackagesNo() {
		return flaggedPackagesNo;
	}

	public void setFlaggedPackagesNo(int flaggedPackagesNo) {
		this.flaggedPackagesNo = flaggedPackagesNo;
	}

	public List<Package> getPkgs() {
		return pkgs;
	}

	public void setPkgs(List<Package> pkgs) {
		this.pkgs = pkgs;
	}

	public long getHubId() {
		return hubId;
	}

	public void setHubId(long hubId) {
		this.hubId = hubId;
	}
	
	

}
