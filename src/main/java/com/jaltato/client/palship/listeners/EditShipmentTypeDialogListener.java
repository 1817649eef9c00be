/*
 * Tells the implementer, without arguments, that the shipment type was changed.
 */
package com.jaltato.client.palship.listeners;

public interface EditShipmentTypeDialogListener {

	void onShipmentTypeChanged();
}
