/*
 * Response whose only content is a list of customers, read through getCustomers.
 */
package com.jaltato.client.palship.models;

import com.jaltato.client.palship.models.server.side.models.Customer;

import java.util.List;

public class GetCustomersWithReturnedPackagesResponse {

    private List<Customer> customers;

    public List<Customer> getCustomers() {
        return customers;
    }
}
