/*
 * Holds a list of barcode strings, given once through the constructor and kept as that same list
 * reference.
 */
package com.jaltato.client.palship.models;

import java.util.ArrayList;

public class SortItemsIntoBinRequestBody {

    /**
     * Only the constructor writes this field, and the class offers no other access to it.
     */
    private ArrayList<String> barcodes;

    public SortItemsIntoBinRequestBody(ArrayList<String> barcodes) {
        this.barcodes = barcodes;
    }
}
