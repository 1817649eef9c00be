/*
 * Callbacks to edit or deliver a returned package, identified by its int id.
 */
package com.jaltato.client.palship.listeners;

public interface DistributorReturnedPackagesItemListener {

	void onEditPackage(int packageId);
	void onDeliverPackage(int packageId);
}
