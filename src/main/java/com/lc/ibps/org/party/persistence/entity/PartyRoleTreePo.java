package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

/**
 * A subsystem or a role as a node of the role tree.
 */
@Data
public class PartyRoleTreePo {

	/**
	 * Subsystems and roles share one tree, and nodeType tells them apart.
	 */
	private String id;
	private String name;
	private String alias;
	private String parentId;
	/** subSystem or role. */
	private String nodeType;
}
