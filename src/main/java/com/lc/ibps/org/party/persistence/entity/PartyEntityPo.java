package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Every party is a row of the entity table, with its type, alias, parent and path.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class PartyEntityPo implements PartyEntity {

	@EqualsAndHashCode.Include
	private String id;
	private String partyType;
	private String name;
	private String alias;
	private String parentId;
	/**
	 * Dot-joined ids from the root down to this party, such as a.b.c at depth 3.
	 */
	private String path;
	/**
	 * 1 for a root and one more than the parent's otherwise.
	 */
	private int depth;
	private Integer sn;
	private String tenantId;
}
