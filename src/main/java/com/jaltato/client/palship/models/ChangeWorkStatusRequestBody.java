package com.jaltato.client.palship.models;

/**
 * Body of the driver's work-status (online) call.
 */
public class ChangeWorkStatusRequestBody {
}
