/*
 * Describes a customer's device: its operating system, notification token, UUID, user agent and
 * the owning customer's id. It extends AbstractPalShipModel with a Long key.
 */
package com.jaltato.client.palship.models.server.side.models;

import com.jaltato.client.palship.models.enums.OperatingSystem;

public class CustomerDevice extends AbstractPalShipModel<Long> {

	/**
	 * This is the fixed serialization version; changing it makes data serialized with the old
	 * value fail to load.
	 */
	private static final long serialVersionUID = -7746118387659115742L;
	
	private OperatingSystem operatingSystem;
	private String notificationToken;
	/**
	 * The field is named UUID in capitals, and its accessors are getUUID and setUUID.
	 */
	private String UUID;
	private String userAgent;
	/**
	 * This is a primitive long, so a device with no customer set reads 0.
	 */
	private long customerId;

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public OperatingSystem getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(OperatingSystem operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public String getNotificationToken() {
		return notificationToken;
	}

	public void setNotificationToken(String notificationToken) {
		this.notificationToken = notificationToken;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
}
