/*
 * Holds one url, set by the constructor, with no getter or setter.
 */
package com.jaltato.client.palship.models.server.side.models;

public class DeletePodImageRequestBody {

    private String url;

    public DeletePodImageRequestBody(String url) {
        this.url = url;
    }
}
