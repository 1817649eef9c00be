/*
 * Pairs a customer list with a map from customer id to that customer's packages. Both are supplied
 * as given, and nothing here checks that each listed customer has a key in the map.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.util.HashMap;
import java.util.List;

public class PendingCustomerPackages {

	private List<Customer> customers;
	/**
	 * Keyed by Long customer id; get returns null for a customer with no entry rather than an
	 * empty list.
	 */
	private HashMap<Long, List<Package>> customerIdToPackagesMap;

	public PendingCustomerPackages() {
	}
	
	public PendingCustomerPackages(List<Customer> customers, HashMap<Long, List<Package>> customerIdToPackagesMap) {

		this.customers = customers;
		this.customerIdToPackagesMap = customerIdToPackagesMap;
		
	}
	

	public List<Customer> getCustomers() {
		return customers;
	}
	public void setCustomers(List<Customer> customers) {
		this.customers = customers;
	}
	/**
	 * Returns the stored map itself, so callers that change it change this object's contents.
	 */
	public HashMap<Long, List<Package>> getCustomerIdToPackagesMap() {
		return customerIdToPackagesMap;
	}
	public void setCustomerIdToPackagesMap(HashMap<Long, List<Package>> customerIdToPackagesMap) {
		this.customerIdToPackagesMap = customerIdToPackagesMap;
	}

}
