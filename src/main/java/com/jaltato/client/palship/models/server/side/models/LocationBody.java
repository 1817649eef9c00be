/*
 * Mutable bean for one location report: coordinates, altitude, accuracy, reading time and the
 * company, driver and vehicle ids, set through one constructor or through per-field setters.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.sql.Timestamp;

public class LocationBody {

	private double latitude;
	private double longitude;
	private double altitude;
	private double accuracy;
	private Timestamp gpsReadingTime;
	private long companyId;
	private long driverId;
	private long vehicleId;
	
	/**
	 * Leaves every number at zero and gpsReadingTime null until the setters are called.
	 */
	public LocationBody() {

	}
	/**
	 * Four doubles come first and three longs last, so argument order alone decides placement:
	 * latitude, longitude, altitude, accuracy, then companyId, driverId, vehicleId.
	 */
	public LocationBody(double latitude, double longitude, double altitude, double accuracy, Timestamp gpsReadingTime,
			long companyId, long driverId,long vechicleId) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.accuracy = accuracy;
		this.gpsReadingTime = gpsReadingTime;
		this.companyId = companyId;
		this.driverId = driverId;
		this.vehicleId = vechicleId;
	}
	

	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getAltitude() {
		return altitude;
	}
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	public double getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}
	public Timestamp getGpsReadingTime() {
		return gpsReadingTime;
	}
	public void setGpsReadingTime(Timestamp gpsReadingTime) {
		this.gpsReadingTime = gpsReadingTime;
	}
	public long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}
	public long getDriverId() {
		return driverId;
	}
	public void setDriverId(long driverId) {
		this.driverId = driverId;
	}
	/**
	 * These accessors are spelled getVechicleId and setVechicleId but read and write the vehicleId
	 * field.
	 */
	public long getVechicleId() {
		return vehicleId;
	}
	public void setVechicleId(long vechicleId) {
		this.vehicleId = vechicleId;
	}
	
	
}
