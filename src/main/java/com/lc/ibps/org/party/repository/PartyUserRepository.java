package com.lc.ibps.org.party.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

@Repository
public class PartyUserRepository extends AbstractRepository<PartyUserPo> {

	public PartyUserRepository() {
		super(PartyUserPo.class, "IBPS_PARTY_USER");
	}

	public PartyUserPo getByAccount(String account) {
		return one("SELECT * FROM IBPS_PARTY_USER WHERE ACCOUNT_ = ?", account);
	}
}
