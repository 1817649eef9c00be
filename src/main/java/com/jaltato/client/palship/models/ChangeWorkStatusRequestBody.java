package com.jaltato.client.palship.models;

/**
 * Body of the driver's work-status (online) call: true when a shift starts, false when it ends.
 */
public class ChangeWorkStatusRequestBody {
    private boolean online;

    public ChangeWorkStatusRequestBody(boolean online) {
        this.online = online;
    }
}
