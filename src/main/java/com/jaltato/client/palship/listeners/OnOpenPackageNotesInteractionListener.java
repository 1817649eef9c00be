/*
 * Opens notes for an int package id, given an int notes type and a long notes count.
 */
package com.jaltato.client.palship.listeners;

public interface OnOpenPackageNotesInteractionListener {

    void openNotes(int packageId, int notesType, long notesCount);
}
