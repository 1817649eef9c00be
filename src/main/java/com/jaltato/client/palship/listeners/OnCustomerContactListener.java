/*
 * Callbacks to reach a contact by SMS or WhatsApp. The contact is passed as an Object.
 */
package com.jaltato.client.palship.listeners;

public interface OnCustomerContactListener {

	void onSendSms(Object contact, String message);
	void onSendWhatsApp(Object contact,String mobile);
}
