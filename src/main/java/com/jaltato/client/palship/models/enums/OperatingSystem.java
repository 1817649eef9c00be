/*
 * Names the supported device operating systems; ANDROID is the only constant.
 */
package com.jaltato.client.palship.models.enums;

public enum OperatingSystem {

	ANDROID;
}
