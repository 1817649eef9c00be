/*
 * Filled through the setters and read back through the getters, so the request fields have no
 * getters and the answer fields have no setters.
 */
package com.jaltato.client.palship.models.server.side.models;

import com.jaltato.client.palship.models.enums.ClientType;

/**
 * Both the login request (email, password, businessName, clientType, device) and its answer
 * (authToken, user and the device the server stored).
 */
public class LoginMessage {

    private String email;
    private String password;
    private String businessName;
    private ClientType clientType;
    /**
     * The one field with both accessors, since the device is sent and then read back from the
     * answer.
     */
    private Device device;
    /**
     * Has no setter, so only a parsed answer fills it.
     */
    private String authToken;
    private User user;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setClientType(ClientType clientType) {
        this.clientType = clientType;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getAuthToken() {
        return authToken;
    }

    public User getUser() {
        return user;
    }
}
