/*
 * Callbacks raised from an order card. They cover confirming or rejecting orders and packages,
 * delivery, archiving, check-in, return, postponement, failed delivery, calls and messages,
 * customer pages, navigation to an Address, and editing shipment type or COD.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.models.server.side.models.Address;
import com.jaltato.client.palship.models.server.side.models.Customer;
import com.jaltato.client.palship.models.server.side.models.Package;

public interface OrderCardInteractionListener {
    void confirmOrder(Long packageId);
    /**
     * Package-level confirm and reject take both an order id and a package id, while the
     * order-level variants take a single Long.
     */
    void confirmPackage(Long orderId, Long packageId);
    void rejectOrder(Long packageId);
    void rejectPackage(Long orderId, Long packageId);
    void makeDeliveryClickListener(Package aPackage);
    void sendPackageToArchive(Long packageId);
    void checkIn(Package aPackage);
    void returnPackage(Long packageId);
    void postPonePackage(Long packageId);
    void failToDeleiver(Long packageId);
    void makeCallPhone(String phoneNumber);
    void sendSms(String preparedText, String locale, String phoneNumber);
    void sendWhatsAppSms(String phoneNumber);


    void showOrderDetailsPage(Customer customer);

    void showPackagePickupPage(Customer customer);

    void showUnavailableAddress();

    void openNavigationMap(Address shipTo);

    void editShipmentType(Package mPackage);

    void editCod(Long aPackageId);
}
