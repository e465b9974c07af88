package com.lc.ibps.org.party.builder;

import java.util.List;

import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;

public class PartyUserGroupBuilder {

	/** Turns groups read as memberships into the user's memberships of them. */
	public static void build(List<PartyUserGroupPo> list, String userId) {
		if (list != null) {
			for (PartyUserGroupPo po : list) {
				// A groupId that is already set is kept; otherwise the row's own id becomes the
				// group.
				po.setGroupId(po.getGroupId() == null ? po.getId() : po.getGroupId());
				po.setUserId(userId);
			}
		}
	}
}
