/*
 * Callback contract for an accepted trucking package card. Most actions take an int package id,
 * calling takes a phone number, and the SMS and WhatsApp actions take an Object plus a string.
 */
package com.jaltato.client.palship.listeners;

public interface AcceptedTruckingPackageCardListener {
    void checkIn(int packageId);
    void scanPackage(int packageId);
    void makeCallPhone(String phoneNumber);
    void onSendSms(Object packageId, String orderId);
    void onSendWhatsApp(Object packageId,String mobile);
    void printAwb(int packageId);
    void pickupPackage(int packageId);
    void navigateToLocation(int packageId);
    void showItems(int packageId);
}
