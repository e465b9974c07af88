package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

/**
 * A graded admin right: the manager administers the org and everything under it.
 */
@Data
public class PartyOrgAuthPo {

	private String id;
	private String managerID;
	private String orgID;
}
