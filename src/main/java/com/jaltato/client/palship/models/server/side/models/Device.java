/*
 * Describes a user's device: its operating system, language, push notification token, UUID, user
 * agent and user id. It extends AbstractPalShipModel with a Long key, and its fields are set only
 * through setters.
 */
package com.jaltato.client.palship.models.server.side.models;

import com.jaltato.client.palship.models.enums.OperatingSystem;

public class Device extends AbstractPalShipModel<Long> {

	/**
	 * This is the fixed serialization version; changing it breaks the loading of forms serialized
	 * with the old value.
	 */
	private static final long serialVersionUID = -7746118387659115742L;
	
	private OperatingSystem operatingSystem;
	/**
	 * Language is a plain String, and no format is checked here.
	 */
	private String language;
	

	/*
	 * Push notifications token
	 * */
	private String notificationToken;
	private String UUID;
	private String userAgent;
	/**
	 * This is a primitive long, so it reads 0 until setUserId is called.
	 */
	private long userId;

	public OperatingSystem getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(OperatingSystem operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setNotificationToken(String notificationToken) {
		this.notificationToken = notificationToken;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
