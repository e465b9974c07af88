/*
 * Lists the states a user can be in, each with the lowercase string its getter returns.
 */
package com.lc.ibps.api.org.constant;

/**
 * The states of a user.
 */
public enum UserStatus {

	ACTIVED("actived"),
	INACTIVE("inactive"),
	DISABLED("disabled"),
	EXPIRED("expired"),
	DELETED("deleted");

	private final String value;

	UserStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
