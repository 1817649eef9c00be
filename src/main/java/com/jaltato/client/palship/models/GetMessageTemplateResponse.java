package com.jaltato.client.palship.models;

/**
 * cachingTime is not sent by the server: the app sets it (yyyy-MM-dd) when it stores the template.
 */
public class GetMessageTemplateResponse {

    private String template;
    private String cachingTime;

    public String getTemplate() {
        return template;
    }

    public String getCachingTime() {
        return cachingTime;
    }

    public void setCachingTime(String cachingTime) {
        this.cachingTime = cachingTime;
    }
}
