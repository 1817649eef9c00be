/*
 * Serializable holder for a region, city and village selection, each a SpinnerItem. Java
 * serialization of a non-null field fails unless SpinnerItem is itself serializable.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.io.Serializable;

public class NamedObject implements Serializable {

	private SpinnerItem region;
	private SpinnerItem city;
	private SpinnerItem village;
	
	
	
	
	public SpinnerItem getRegion() {
		return region;
	}




	public void setRegion(SpinnerItem region) {
		this.region = region;
	}




	public SpinnerItem getCity() {
		return city;
	}




	public void setCity(SpinnerItem city) {
		this.city = city;
	}




	public SpinnerItem getVillage() {
		return village;
	}




	public void setVillage(SpinnerItem village) {
		this.village = village;
	}





}
