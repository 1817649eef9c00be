/*
 * Pickup actions on a Customer: reject it, scan its packages, insert a barcode or confirm
 * acceptance. Each callback receives the Customer itself.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.models.server.side.models.Customer;

public interface HandleOnPickupCustomerInteractionListener {
    void rejectCustomer(Customer customer);
    void scanCustomerPackages(Customer customer);
    void insertBarcode(Customer customer);
    void confirmAcceptCustomer(Customer customer);
}
