package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

/**
 * A grade that orgs and positions refer to by levelID.
 */
@Data
public class PartyLevelPo {

	private String id;
	/** The party type that the level grades. */
	private String type;
	private String name;
	/** The level value. */
	private Integer level;
}
