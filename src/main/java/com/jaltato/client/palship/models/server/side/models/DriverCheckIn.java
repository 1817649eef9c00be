/*
 * Records a driver's check-in: the driver, vehicle and hub ids, notes, whether it was automatic, a
 * timestamp and a Hub object. It extends AbstractPalShipModel with a Long key, and every field is
 * written through its own setter.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.sql.Timestamp;

public class DriverCheckIn extends AbstractPalShipModel<Long> {

	private static final long serialVersionUID = -8815211213606229352L;

	private long driverId;
	private long vehicleId;
	/**
	 * The hubId and the hub object are set separately, so nothing here keeps them matched.
	 */
	private long hubId;

	private String notes;
	/**
	 * The accessors for this flag are isAutomatic and setAutomatic.
	 */
	private boolean isAutomatic;
	/**
	 * This uses java.sql.Timestamp, which keeps nanosecond precision beyond that of
	 * java.util.Date.
	 */
	private Timestamp timestamp;
	private Hub hub;

	public Hub getHub() {
		return hub;
	}

	public void setHub(Hub hub) {
		this.hub = hub;
	}

	public long getDriverId() {
		return driverId;
	}

	public void setDriverId(long driverId) {
		this.driverId = driverId;
	}

	public long getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(long vehicleId) {
		this.vehicleId = vehicleId;
	}

	public long getHubId() {
		return hubId;
	}

	public void setHubId(long hubId) {
		this.hubId = hubId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public boolean isAutomatic() {
		return isAutomatic;
	}

	public void setAutomatic(boolean isAutomatic) {
		this.isAutomatic = isAutomatic;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

}
