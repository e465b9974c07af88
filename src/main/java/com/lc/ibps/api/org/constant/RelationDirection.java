package com.lc.ibps.api.org.constant;

/**
 * The side of a relation that a party is looked up from: the current (main) one or the relative (sub) one.
 */
public enum RelationDirection {

	/**
	 * getValue gives these lowercase strings, which differ from the constants' names.
	 */
	CURRENT("current"),
	REL("rel");

	private final String value;

	RelationDirection(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
