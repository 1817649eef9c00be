/*
 * Rejects a customer by contact id, or a package by order and package id, each with a reason.
 */
package com.jaltato.client.palship.listeners;

public interface RejectOrderClickAction {
    void rejectCustomer(Long contactId, String rejectReason);
    void rejectPackage(Long orderId, Long packageId, String rejectReason);
}
