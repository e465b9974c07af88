// Stand-in for the platform's constants of the sources of a service parameter's value.
package com.lc.ibps.api.base.constants;

public enum SourceEnum {

	FIXED("fixed"), DYNAMIC("dynamic"), SCRIPT("script");

	private final String code;

	SourceEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
