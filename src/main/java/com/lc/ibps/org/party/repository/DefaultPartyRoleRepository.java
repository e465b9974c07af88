/*
 * Reads roles from the role table as DefaultPartyRolePo.
 */
package com.lc.ibps.org.party.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;

@Repository
public class DefaultPartyRoleRepository extends AbstractRepository<DefaultPartyRolePo> {

	public DefaultPartyRoleRepository() {
		super(DefaultPartyRolePo.class, "IBPS_PARTY_ROLE");
	}

	/**
	 * Narrows WITH_SYS to roles whose id is in the USER_ROLES subquery, with userId bound as that
	 * subquery's parameter.
	 */
	public List<DefaultPartyRolePo> findUserRolesByUserId(String userId) {
		return list(PartyRoleRepository.WITH_SYS + " AND ID_ IN (" + PartyRoleRepository.USER_ROLES + ")", userId);
	}
}
