package com.lc.ibps.auth.constants;

/**
 * The values of the scopes of a registered API.
 */
public enum ApiScope {

	/**
	 * getValue returns lowercase anonymous, which differs from name() ANONYMOUS.
	 */
	ANONYMOUS("anonymous");

	private final String value;

	ApiScope(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
