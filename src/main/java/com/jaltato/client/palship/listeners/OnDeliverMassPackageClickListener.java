/*
 * Passes a CodPackage to the implementer for mass delivery.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.models.server.side.models.CodPackage;

public interface OnDeliverMassPackageClickListener {

	void deliverMassPackage(CodPackage CodPackage);
}
