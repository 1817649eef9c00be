/*
 * Response carrying one fileUrl string, with a getter and no setter.
 */
package com.jaltato.client.palship.models;

public class UploadImageResponse {

    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }
}
