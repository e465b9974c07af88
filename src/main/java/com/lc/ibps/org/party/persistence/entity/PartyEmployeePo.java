package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEmployee;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash use the id only, so two reads of one employee are equal even when their
 * derived fields differ.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class PartyEmployeePo implements PartyEmployee {

	@EqualsAndHashCode.Include
	private String id;
	private String name;
	/** The org the employee belongs to. */
	private String groupID;
	/** The employee's position ids, comma separated. */
	private String positions;
	private String status;
	private String gender;
	private String mobile;
	private String email;
	private String wcAccount;
	private String photo;
	private String address;
	private String tenantId;
	private String parentId;
	/** The name or path name of its org, where read with it; not stored. */
	private String orgName;
	/** Its user's account, where read with it; not stored. */
	private String account;
	/** Y or N: whether the position of the query is its main post, or it is that position's principal; not stored. */
	private String isMainPost;
	private String isPrincipal;
	/** How it holds the role of the query; not stored. */
	private String source;
}
