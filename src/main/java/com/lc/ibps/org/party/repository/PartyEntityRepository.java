package com.lc.ibps.org.party.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

@Repository
public class PartyEntityRepository extends AbstractRepository<PartyEntityPo> {

	public PartyEntityRepository() {
		super(PartyEntityPo.class, "IBPS_PARTY_ENTITY");
	}
}
