/*
 * Carries a signature URL and a list of delivery-proof URLs as a request body. The list is stored
 * and returned by reference, so changes a caller makes to it after set or get show through.
 */
package com.jaltato.client.palship.models;

import java.util.ArrayList;

public class DeliverMassCodReportBody {
    String signatureUrl;

    ArrayList<String> deliveryProofUrlList;

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public ArrayList<String> getDeliveryProofUrlList() {
        return deliveryProofUrlList;
    }

    public void setDeliveryProofUrlList(ArrayList<String> deliveryProofUrlList) {
        this.deliveryProofUrlList = deliveryProofUrlList;
    }
}
