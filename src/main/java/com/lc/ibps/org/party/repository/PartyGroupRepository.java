/*
 * Reads and writes rows of IBPS_PARTY_GROUP through the inherited repository methods, and loads a
 * group together with its member rows from IBPS_PARTY_USER_GROUP.
 */
package com.lc.ibps.org.party.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;

@Repository
public class PartyGroupRepository extends AbstractRepository<PartyGroupPo> {

	public PartyGroupRepository() {
		super(PartyGroupPo.class, "IBPS_PARTY_GROUP");
	}

	/** The group with its members. */
	public PartyGroupPo loadCascade(String id) {
		PartyGroupPo po = get(id);
		// Members are queried only when the group row exists; a missing id returns null without a
		// second query.
		if (po != null) {
			po.setPartyUserGroupPoList(jdbcTemplate.query("SELECT * FROM IBPS_PARTY_USER_GROUP WHERE GROUP_ID_ = ?",
					mapper(PartyUserGroupPo.class), id));
		}
		return po;
	}
}
