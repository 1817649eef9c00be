/*
 * Passes the selected InCarFilteringType to the implementer so it can filter the in-car packages.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.models.enums.InCarFilteringType;

public interface OnFilterInCarPackagesClickListener {

	void handleFilteringInCarPackages(InCarFilteringType InCarFilteringType);
}
