/*
 * Keeps org-management rights in IBPS_PARTY_ORG_AUTH, each pairing a manager user with an org. It
 * lists a manager's rights and refuses a second right for the same pair.
 */
package com.lc.ibps.org.party.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.domain.PartyOrgAuth;
import com.lc.ibps.org.party.persistence.entity.PartyOrgAuthPo;

@Repository
public class PartyOrgAuthRepository extends AbstractRepository<PartyOrgAuthPo> {

	public PartyOrgAuthRepository() {
		super(PartyOrgAuthPo.class, "IBPS_PARTY_ORG_AUTH");
	}

	public PartyOrgAuth newInstance() {
		return newInstance(new PartyOrgAuthPo());
	}

	public PartyOrgAuth newInstance(PartyOrgAuthPo po) {
		return new PartyOrgAuth(this, po);
	}

	/** The rights the user holds as manager. */
	public List<PartyOrgAuthPo> findByUserId(String userId) {
		return list("SELECT * FROM IBPS_PARTY_ORG_AUTH WHERE MANAGER_ID_ = ?", userId);
	}

	/** Refuses a second right of the manager on the org. */
	public void isExist(String id, String managerID, String orgID) {
		// Looks up the manager and org pair, so any existing right on that pair is found.
		PartyOrgAuthPo po = one("SELECT * FROM IBPS_PARTY_ORG_AUTH WHERE MANAGER_ID_ = ? AND ORG_ID_ = ?", managerID, orgID);
		// A hit with the same id is the record being edited, so updating it passes. A null id, as
		// for a new record, clashes with any hit.
		if (po != null && !po.getId().equals(id)) {
			throw new BaseException("该管理员已有此组织的分级管理");
		}
	}
}
