package com.lc.ibps.common.constant;

/**
 * The states of a notice.
 */
public enum NewsStatus {

	/**
	 * getValue returns lowercase publish, which differs from name() PUBLISH.
	 */
	PUBLISH("publish");

	private final String value;

	NewsStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
