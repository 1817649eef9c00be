package com.jaltato.client.palship.models;

/**
 * Answer of the partner-name call.
 */
public class GetPartnerNameResponse {
}
