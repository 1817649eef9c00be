/*
 * Wraps the sub-bundle id list given to its constructor in one field, uncopied.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.util.ArrayList;

public class PickupBundleRequestBody {

    private ArrayList<Long> subBundlesIds;

    public PickupBundleRequestBody(ArrayList<Long> subBundlesIds) {
        this.subBundlesIds = subBundlesIds;
    }
}
