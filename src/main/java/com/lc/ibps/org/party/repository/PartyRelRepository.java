/*
 * Manages links in IBPS_PARTY_REL between a main party and a sub party, each typed by a
 * PartyRelType key stored in BIZ_. It adds links without duplicates, removes them, and tests
 * whether a user is an org manager.
 */
package com.lc.ibps.org.party.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.persistence.entity.PartyRelPo;

@Repository
public class PartyRelRepository extends AbstractRepository<PartyRelPo> {

	public PartyRelRepository() {
		super(PartyRelPo.class, "IBPS_PARTY_REL");
	}

	public PartyRelPo getByMainIdSubIdBiz(String mainPid, String subPid, PartyRelType biz) {
		return one("SELECT * FROM IBPS_PARTY_REL WHERE MAIN_PID_ = ? AND SUB_PID_ = ? AND BIZ_ = ?", mainPid, subPid, biz.key());
	}

	/** Adds the relation once. */
	public void addRel(String mainPid, String subPid, PartyRelType biz) {
		// Looks up the main, sub and type triple first, so calling twice with the same triple
		// stores one row.
		if (getByMainIdSubIdBiz(mainPid, subPid, biz) == null) {
			PartyRelPo po = new PartyRelPo();
			po.setMainPid(mainPid);
			po.setSubPid(subPid);
			po.setBiz(biz.key());
			create(po);
		}
	}

	public void removeRel(String mainPid, String subPid, PartyRelType biz) {
		// Deletes every row of the triple; removing a link that does not exist changes nothing.
		jdbcTemplate.update("DELETE FROM IBPS_PARTY_REL WHERE MAIN_PID_ = ? AND SUB_PID_ = ? AND BIZ_ = ?", mainPid, subPid, biz.key());
	}

	/** Whether the user manages an org: the sub party of an org-manager relation. */
	public boolean isOrgManager(String userId) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM IBPS_PARTY_REL WHERE SUB_PID_ = ? AND BIZ_ = ?", Integer.class,
				userId, PartyRelType.ORG_MANAGER.key()) > 0;
	}
}
