package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

/**
 * A user's membership of a group.
 */
@Data
public class PartyUserGroupPo {

	private String id;
	private String userId;
	private String groupId;
}
