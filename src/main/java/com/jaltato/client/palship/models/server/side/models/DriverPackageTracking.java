/*
 * Links one driver to one package with that driver's tracking status on it. It extends
 * AbstractPalShipModel with a Long key and is filled through setters.
 */
package com.jaltato.client.palship.models.server.side.models;

import com.jaltato.client.palship.models.enums.DriverPackageTrackingStatus;

public class DriverPackageTracking extends AbstractPalShipModel<Long> {

	private static final long serialVersionUID = 8827687457745108234L;

	private long driverId;
	private long packageId;

	/**
	 * Stays null until setStatus is called; the ids are primitive and read 0 until they are set.
	 */
	private DriverPackageTrackingStatus status;

	public long getDriverId() {
		return driverId;
	}

	public void setDriverId(long driverId) {
		this.driverId = driverId;
	}

	public DriverPackageTrackingStatus getStatus() {
		return status;
	}

	public void setStatus(DriverPackageTrackingStatus status) {
		this.status = status;
	}

	public long getPackageId() {
		return packageId;
	}

	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}

}
