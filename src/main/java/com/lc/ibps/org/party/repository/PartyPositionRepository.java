package com.lc.ibps.org.party.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

@Repository
public class PartyPositionRepository extends AbstractRepository<PartyPositionPo> {

	public PartyPositionRepository() {
		super(PartyPositionPo.class, "IBPS_PARTY_POSITION");
	}

	/** The positions of the user's employee. */
	public List<PartyPositionPo> findByUserId(String userId) {
		return list("SELECT * FROM IBPS_PARTY_POSITION WHERE LOCATE(CONCAT(',', ID_, ','),"
				+ " CONCAT(',', (SELECT POSITIONS_ FROM IBPS_PARTY_EMPLOYEE WHERE ID_ = ?), ',')) > 0", userId);
	}
}
