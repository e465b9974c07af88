package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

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
}
