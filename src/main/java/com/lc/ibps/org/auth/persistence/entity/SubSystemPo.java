/*
 * Holds a subsystem's id, name, alias and sn, with Lombok writing the accessors. fromJsonString
 * returns null for null, empty or literal "null" text and parses anything else with JacksonUtil.
 */
package com.lc.ibps.org.auth.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

import lombok.Data;

@Data
public class SubSystemPo {

	private String id;
	private String name;
	private String alias;
	private Integer sn;

	/** The subsystem of the JSON; null for none. */
	public static SubSystemPo fromJsonString(String json) {
		return json == null || json.isEmpty() || "null".equals(json) ? null : JacksonUtil.getDTO(json, SubSystemPo.class);
	}
}
