/*
 * Wraps a map from keys of any type to reason text, with a plain getter and setter for it.
 */
package com.jaltato.client.palship.models.server.side.models;

import java.util.HashMap;

public class FailReason extends AbstractPalShipModel<Long> {

	private HashMap<Object, String> failReasons;

	public HashMap<Object, String> getFailReasons() {
		return failReasons;
	}

	public void setFailReasons(HashMap<Object, String> failReasons) {
		this.failReasons = failReasons;
	}
}
