package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

@Data
public class PartyRolePo {

	private String id;
	private String name;
	private String roleAlias;
	private String parentId;
	/**
	 * The subsystem the role belongs to; its name is read into subSystemName.
	 */
	private String subSystemId;
	private String source;
	private Boolean canDelete;
	private Integer sn;
	/** The name of its subsystem, where read with it; not stored. */
	private String subSystemName;
}
