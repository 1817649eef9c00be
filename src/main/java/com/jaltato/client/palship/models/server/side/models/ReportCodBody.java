/*
 * Pairs an expected COD amount with the amount actually carried. Neither value is computed or
 * compared here.
 */
package com.jaltato.client.palship.models.server.side.models;

public class ReportCodBody {

	private double expectedCod;
	private double carriedCod;
	
	
	public ReportCodBody(double expectedCod, double carriedCod) {
		this.expectedCod = expectedCod;
		this.carriedCod = carriedCod;
	}
	
	

	/**
	 * Leaves both amounts at 0.0 until they are set.
	 */
	public ReportCodBody() {

	}



	public double getExpectedCod() {
		return expectedCod;
	}

	public void setExpectedCod(double expectedCod) {
		this.expectedCod = expectedCod;
	}

	public double getCarriedCod() {
		return carriedCod;
	}

	public void setCarriedCod(double carriedCod) {
		this.carriedCod = carriedCod;
	}

	
	
	
	
}
