/*
 * Stores levels in IBPS_PARTY_LEVEL, each keyed by a party type and a numeric level, and lists
 * them per type. Deletion is refused while an org or a position still points at a level through
 * LEVEL_ID_.
 */
package com.lc.ibps.org.party.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.domain.PartyLevel;
import com.lc.ibps.org.party.persistence.entity.PartyLevelPo;

@Repository
public class PartyLevelRepository extends AbstractRepository<PartyLevelPo> {

	public PartyLevelRepository() {
		super(PartyLevelPo.class, "IBPS_PARTY_LEVEL");
	}

	public PartyLevel newInstance() {
		return newInstance(new PartyLevelPo());
	}

	public PartyLevel newInstance(PartyLevelPo po) {
		return new PartyLevel(this, po);
	}

	public List<PartyLevelPo> findByType(String type) {
		// Ordered by LEVEL_ ascending, so the lowest level value comes first.
		return list("SELECT * FROM IBPS_PARTY_LEVEL WHERE TYPE_ = ? ORDER BY LEVEL_", type);
	}

	/** The level of the type with the value; null when there is none. */
	public PartyLevelPo getByTypeAndLevel(String partyType, Integer value) {
		return one("SELECT * FROM IBPS_PARTY_LEVEL WHERE TYPE_ = ? AND LEVEL_ = ?", partyType, value);
	}

	/** Refuses levels that an org or a position cites. */
	public void canDelete(String[] levelIds) {
		for (String id : levelIds) {
			// One query sums both reference counts. For example, 2 orgs and 0 positions give 2,
			// which refuses the delete.
			Integer count = jdbcTemplate.queryForObject("SELECT (SELECT COUNT(*) FROM IBPS_PARTY_ORG WHERE LEVEL_ID_ = ?)"
					+ " + (SELECT COUNT(*) FROM IBPS_PARTY_POSITION WHERE LEVEL_ID_ = ?)", Integer.class, id, id);
			// Throws on the first level still cited, so ids after it in the array are not checked.
			if (count > 0) {
				throw new BaseException("等级[" + id + "]已被引用，不能删除");
			}
		}
	}
}
