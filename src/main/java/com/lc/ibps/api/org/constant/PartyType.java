package com.lc.ibps.api.org.constant;

/**
 * The types of parties.
 */
public enum PartyType {

	EMPLOYEE("employee", "员工"),
	ORG("org", "组织"),
	POSITION("position", "岗位"),
	ROLE("role", "角色"),
	GROUP("group", "用户组");

	private final String value;
	private final String label;

	PartyType(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/** The label of the type value; the value itself when it is no type. */
	public static String getLabel(String value) {
		for (PartyType type : values()) {
			if (type.value.equals(value)) {
				return type.label;
			}
		}
		// A value that names no type, null included, comes back unchanged as its own label.
		return value;
	}
}
