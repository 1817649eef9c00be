/*
 * Carries a list of packages with a total record count supplied separately. The count is not
 * derived from the list size.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.util.ArrayList;
import java.util.List;

public class PackagesTableMessage {
	private ArrayList<Package> pkgs;
	private int totalRecordsNo;
	
	public PackagesTableMessage() {
	
	}
	
	public PackagesTableMessage(ArrayList<Package> pkgs, int totalRecordsNo) {
		this.pkgs = pkgs;
		this.totalRecordsNo = totalRecordsNo;
	}
	/**
	 * Returns the stored ArrayList as a List, while the constructor and the setter both require an
	 * ArrayList.
	 */
	public List<Package> getPkgs() {
		return pkgs;
	}
	public void setPkgs(ArrayList<Package> pkgs) {
		this.pkgs = pkgs;
	}
	public int getTotalRecordsNo() {
		return totalRecordsNo;
	}
	public void setTotalRecordsNo(int totalRecordsNo) {
		this.totalRecordsNo = totalRecordsNo;
	}

}
