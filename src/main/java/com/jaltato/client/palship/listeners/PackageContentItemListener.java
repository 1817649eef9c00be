/*
 * Callbacks for content items keyed by an int content id, plus adding an attachment to a package
 * with a distributor flag.
 */
package com.jaltato.client.palship.listeners;

public interface PackageContentItemListener {
    void editContentInfo(int contentId);

    void addContentFromSupplier(int contentId);

    void editInvoiceNumber(int contentId);
    void addAttachment(int packageId, boolean distributor);
}
