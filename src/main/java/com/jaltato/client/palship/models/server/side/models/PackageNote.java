/*
 * Model typed on Long that holds one note; note has a getter but no setter.
 */
package com.jaltato.client.palship.models.server.side.models;

public class PackageNote extends AbstractPalShipModel<Long> {

	private String note;

	public String getNote() {
		return note;
	}
}
