package com.lc.ibps.org.party.persistence.entity;

import java.util.List;

import lombok.Data;

/**
 * A group of users; each membership is a PartyUserGroupPo.
 */
@Data
public class PartyGroupPo {

	private String id;
	private String name;
	private String groupAlias;
	/** Its members, where loaded with them. */
	private List<PartyUserGroupPo> partyUserGroupPoList;
}
