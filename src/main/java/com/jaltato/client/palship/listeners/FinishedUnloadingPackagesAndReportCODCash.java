/*
 * Receives a reported COD cash amount as a double, together with an offloading-type string.
 */
package com.jaltato.client.palship.listeners;

public interface FinishedUnloadingPackagesAndReportCODCash {
    void reportCodCash(double codCash, String offloadingType);
}
