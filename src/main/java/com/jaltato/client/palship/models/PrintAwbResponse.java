/*
 * Response carrying one url string, read through getUrl.
 */
package com.jaltato.client.palship.models;

public class PrintAwbResponse {

    private String url;

    public String getUrl() {
        return url;
    }
}
