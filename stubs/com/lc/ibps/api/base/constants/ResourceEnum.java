// Stand-in for the platform's constants of where a service lives, in this service or on another server.
package com.lc.ibps.api.base.constants;

public enum ResourceEnum {

	LOCAL("local"), REMOTE("remote");

	private final String code;

	ResourceEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
