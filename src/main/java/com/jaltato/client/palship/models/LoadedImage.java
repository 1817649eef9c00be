package com.jaltato.client.palship.models;

import android.net.Uri;

/**
 * A photo picked for upload: imageUri is the local file, imageUrl the server's address once the
 * upload has succeeded (null before).
 */
public class LoadedImage {

    private Uri imageUri;
    private String imageUrl;

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
