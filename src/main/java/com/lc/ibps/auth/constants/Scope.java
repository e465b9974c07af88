package com.lc.ibps.auth.constants;

/**
 * The values of the scopes of an application client.
 */
public enum Scope {

	/**
	 * getValue returns lowercase api, which differs from name() API.
	 */
	API("api");

	private final String value;

	Scope(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
