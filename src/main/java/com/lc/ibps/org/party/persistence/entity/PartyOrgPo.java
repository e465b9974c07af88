package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.org.constant.PartyType;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash use the id only.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class PartyOrgPo implements PartyEntity {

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
	/** Its entity's path and depth, where read with it; not stored. */
	private String path;
	private int depth;
	/** The names along the org's path; not stored. */
	private String pathName;

	@Override
	public String getPartyType() {
		// Always the org type, whatever the data holds.
		return PartyType.ORG.getValue();
	}
}
