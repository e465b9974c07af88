package com.lc.ibps.auth.constants;

/**
 * The values of the holders of an API grant.
 */
public enum ApiGrantType {

	/**
	 * There is one constant per holder kind of a grant. RES has the value res.
	 */
	USER("user"), ROLE("role"), RES("res"), CLIENT("client");

	private final String value;

	ApiGrantType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
