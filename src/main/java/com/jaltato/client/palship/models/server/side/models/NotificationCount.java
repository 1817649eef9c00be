/*
 * Holds a single notification count, which stays 0 until it is set.
 */
package com.jaltato.client.palship.models.server.side.models;

public class NotificationCount {

	private	int notificationsNumber;

	public int getNotificationsNumber() {
		return notificationsNumber;
	}

	public void setNotificationsNumber(int notificationsNumber) {
		this.notificationsNumber = notificationsNumber;
	}


}
