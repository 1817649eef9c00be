/*
 * Callbacks to flag or unflag a package by its long id. Each also receives the AppCompatImageView
 * tied to that flag.
 */
package com.jaltato.client.palship.listeners;

import androidx.appcompat.widget.AppCompatImageView;

public interface OnFlagPackageToManagementClickAction {
    void flagPackageInShelf(AppCompatImageView packageFlagForManagement, long packageId);
    void unFlagPackage(AppCompatImageView packageFlagForManagement, long packageId);
}
