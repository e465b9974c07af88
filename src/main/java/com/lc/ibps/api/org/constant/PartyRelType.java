package com.lc.ibps.api.org.constant;

import com.lc.ibps.api.org.exception.OrgException;

/**
 * The business types of the relations between parties.
 */
public enum PartyRelType {

	MAIN_POST("mainPost", "主岗位"),
	PRINCIPAL("principal", "负责人"),
	ORG_MANAGER("orgManager", "组织负责人"),
	SLAVE_DEFAULT("slaveDefault", "从属"),
	UNDER("under", "下属");

	private final String key;
	private final String label;

	PartyRelType(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public String key() {
		return key;
	}

	/** The type of the key; an unknown key is refused. */
	public static PartyRelType get(String key) {
		for (PartyRelType type : values()) {
			// Keys match exactly and are case-sensitive. A null key matches no type, so it ends in
			// the exception.
			if (type.key.equals(key)) {
				return type;
			}
		}
		throw new OrgException("不存在关系类型biz=" + key);
	}

	/** The label of the key; the key itself when it is no type. */
	public static String getLabel(String key) {
		for (PartyRelType type : values()) {
			if (type.key.equals(key)) {
				return type.label;
			}
		}
		// An unknown key comes back unchanged as its own label, so this lookup never fails.
		return key;
	}
}
