/*
 * Callbacks for a pending trucking package card: confirm or reject by int package id, call a phone
 * number, or send an SMS or WhatsApp message.
 */
package com.jaltato.client.palship.listeners;

public interface PendingTruckingPackageCardListener {

    void rejectPackage(int packageId);

    void confirmPackage(int packageId);

    void makeCallPhone(String phoneNumber);

    void onSendSms(Object packageId, String orderId);

    void onSendWhatsApp(Object packageId,String mobile);
}
