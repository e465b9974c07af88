package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class PartyOrgPo {

	@EqualsAndHashCode.Include
	private String id;
	private String name;
	private String orgAlias;
	private String parentId;
	private String levelID;
	/** The org's role ids, comma separated. */
	private String roleIDs;
	private Integer sn;
	/** The value of its level, where read with it; not stored. */
	private Integer level;
	/** The names along the org's path; not stored. */
	private String pathName;
}
