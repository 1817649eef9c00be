/*
 * Outcomes for a package given by a Long id, each with a note and a note type: postpone it to a
 * Date, return it with a full-refund flag, or fail it again.
 */
package com.jaltato.client.palship.listeners;

import java.util.Date;

public interface ReturnPackageClickAction {
    void postponePackage(Long packageId, String postponeNote, String noteType, Date postponeDate);
    void returnPackage(Long packageId, String returnNote, String noteType, boolean requestFullRefund);
    void failAgainPackage(Long packageId, String returnNote, String noteType);
}
