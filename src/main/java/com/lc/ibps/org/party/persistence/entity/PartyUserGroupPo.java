package com.lc.ibps.org.party.persistence.entity;

import java.util.List;

import com.lc.ibps.base.core.util.JacksonUtil;

import lombok.Data;

/**
 * A user's membership of a group.
 */
@Data
public class PartyUserGroupPo {

	private String id;
	private String userId;
	private String groupId;

	/** The memberships of the JSON array; null for none. */
	public static List<PartyUserGroupPo> fromJsonArrayString(String json) {
		// Empty text and the JSON literal null give null, so callers must check for null and not
		// for an empty list.
		return json == null || json.isEmpty() || "null".equals(json) ? null : JacksonUtil.getDTOList(json, PartyUserGroupPo.class);
	}
}
