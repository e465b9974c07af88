/*
 * Stores attribute options and lists the options of one attribute in sn order.
 */
package com.lc.ibps.org.party.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.persistence.entity.PartyAttrOptPo;

@Repository
public class PartyAttrOptRepository extends AbstractRepository<PartyAttrOptPo> {

	public PartyAttrOptRepository() {
		super(PartyAttrOptPo.class, "IBPS_PARTY_ATTR_OPT");
	}

	/**
	 * Rows are ordered by SN_, so the options come back in their stored order.
	 */
	public List<PartyAttrOptPo> findByAttrId(String attrId) {
		return list("SELECT * FROM IBPS_PARTY_ATTR_OPT WHERE ATTR_ID_ = ? ORDER BY SN_", attrId);
	}
}
