package com.lc.ibps.org.party.persistence.entity;

import java.util.List;

import com.lc.ibps.base.core.util.JacksonUtil;

import lombok.Data;

/**
 * A graded admin right: the manager administers the org and everything under it.
 */
@Data
public class PartyOrgAuthPo {

	private String id;
	private String managerID;
	private String orgID;

	/** The rights of the JSON array; null for none. */
	public static List<PartyOrgAuthPo> fromJsonArrayString(String json) {
		// Empty text and the JSON literal null both give null rather than an empty list.
		return json == null || json.isEmpty() || "null".equals(json) ? null : JacksonUtil.getDTOList(json, PartyOrgAuthPo.class);
	}
}
