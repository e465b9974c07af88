/*
 * Reads membership rows of IBPS_PARTY_USER_GROUP, which link users to groups, from either side:
 * all rows of one group or all rows of one user.
 */
package com.lc.ibps.org.party.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;

@Repository
public class PartyUserGroupRepository extends AbstractRepository<PartyUserGroupPo> {

	public PartyUserGroupRepository() {
		super(PartyUserGroupPo.class, "IBPS_PARTY_USER_GROUP");
	}

	public List<PartyUserGroupPo> findByGroupId(String groupId) {
		return list("SELECT * FROM IBPS_PARTY_USER_GROUP WHERE GROUP_ID_ = ?", groupId);
	}

	public List<PartyUserGroupPo> findByUserId(String userId) {
		return list("SELECT * FROM IBPS_PARTY_USER_GROUP WHERE USER_ID_ = ?", userId);
	}
}
