package com.jaltato.client.palship.models.server.side.models;

/**
 * Answer of a shelf scan: the HTTP call succeeds and responseCode (200, 403, 404 or 409) carries
 * the result for the scanned package.
 */
public class ResponseData {

    private int responseCode;
    private Package dataObject;

    public int getResponseCode() {
        return responseCode;
    }

    public Package getDataObject() {
        return dataObject;
    }
}
