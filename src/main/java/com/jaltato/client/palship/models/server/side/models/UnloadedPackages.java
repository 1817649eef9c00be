/*
 * Serializable body listing unloaded package barcodes with one COD total and a driver id.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.io.Serializable;
import java.util.List;

public class UnloadedPackages implements Serializable{

	private List<String> barcodes;
	private double cod;
	/**
	 * Boxed Long: the no-arg constructor leaves it null, while the full constructor boxes its
	 * primitive long argument.
	 */
	private Long driverId;

	public UnloadedPackages() {
	
	}
	
	public UnloadedPackages(List<String> barcodes, double cod, long driverId) {
		this.barcodes = barcodes;
		this.cod = cod;
		this.driverId = driverId;
	}
	public List<String> getBarcodes() {
		return barcodes;
	}

	public void setBarcodes(List<String> barcodes) {
		this.barcodes = barcodes;
	}

	public double getCod() {
		return cod;
	}
	public void setCod(double cod) {
		this.cod = cod;
	}
	/**
	 * Can return null after the no-arg constructor; unboxing that into a long throws
	 * NullPointerException.
	 */
	public Long getDriverId() {
		return driverId;
	}
	public void setDriverId(Long driverId) {
		this.driverId = driverId;
	}




	
	
	
	
}
