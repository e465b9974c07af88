package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash use the id only.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class PartyPositionPo {

	@EqualsAndHashCode.Include
	private String id;
	private String name;
	private String posAlias;
	private String parentId;
	private String orgID;
	private String levelID;
	/** The position's own role ids, comma separated. */
	private String relRoles;
	private Integer sn;
	/** The name of its org, where read with it; not stored. */
	private String orgName;
	/** The value of its level, where read with it; not stored. */
	private Integer level;
	/** Y or N: whether it is the main post, or the employee its principal, where read for an employee; not stored. */
	private String isMainPost;
	private String isPrincipal;

	/** The position of the JSON; null for none. */
	public static PartyPositionPo fromJsonString(String json) {
		// Empty text and the JSON literal null give null instead of a parse failure.
		return json == null || json.isEmpty() || "null".equals(json) ? null : JacksonUtil.getDTO(json, PartyPositionPo.class);
	}
}
