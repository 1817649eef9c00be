/*
 * Serializable request body that carries a list of draft packages.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PickupDraftPackagesRequestBody implements Serializable{

	/**
	 * No access modifier, so classes in this package can read and replace the list directly,
	 * bypassing the setter.
	 */
	ArrayList<Package> draftPackages;

	/**
	 * Leaves draftPackages null until setDraftPackages is called.
	 */
	public PickupDraftPackagesRequestBody() {
	}
	
	public PickupDraftPackagesRequestBody(ArrayList<Package> packages) {

		this.draftPackages = packages;
	}

	public ArrayList<Package> getDraftPackages() {
		return draftPackages;
	}

	public void setDraftPackages(ArrayList<Package> draftPackages) {
		this.draftPackages = draftPackages;
	}

	
	
	
}
