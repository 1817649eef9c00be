/*
 * Request body carrying a list of package ids, set only by its constructor.
 */
package com.jaltato.client.palship.models;

import java.util.List;

public class DeliverReturnedPackageToSenderRequestBody {

    private List<Long> ids;

    public DeliverReturnedPackageToSenderRequestBody(List<Long> ids) {
        this.ids = ids;
    }
}
