/*
 * Notifies the implementer that the given LoadedImage should be deleted.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.models.LoadedImage;

public interface ThumbnailItemDelegate {
    void onImageDelete(LoadedImage image);
}
