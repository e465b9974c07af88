/*
 * Reads orgs from IBPS_PARTY_ORG and wraps them as PartyOrg domain objects that also hold the
 * shared PartyEntityRepository. It answers lookups by user and by level. Deletion checks refuse
 * orgs that still have child orgs, positions or employees.
 */
package com.lc.ibps.org.party.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.domain.PartyOrg;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;

@Repository
public class PartyOrgRepository extends AbstractRepository<PartyOrgPo> {

	@Resource
	private PartyEntityRepository partyEntityRepository;

	public PartyOrgRepository() {
		super(PartyOrgPo.class, "IBPS_PARTY_ORG");
	}

	public PartyOrg newInstance() {
		return newInstance(new PartyOrgPo());
	}

	public PartyOrg newInstance(PartyOrgPo po) {
		return new PartyOrg(this, partyEntityRepository, po);
	}

	public PartyOrg load(String id) {
		PartyOrgPo po = get(id);
		// Unlike get, a missing id throws BaseException naming the id instead of returning null.
		if (po == null) {
			throw new BaseException("组织[" + id + "]不存在");
		}
		return newInstance(po);
	}

	/** Orgs with the value of their level. */
	public List<PartyOrgPo> queryWithLevel(QueryFilter filter) {
		// The derived table T lets filter conditions and sorts name LEVEL_ from the joined level
		// as if it were an org column. The left join keeps orgs with no level, and their LEVEL_ is
		// null.
		return query("SELECT * FROM (SELECT O.*, L.LEVEL_ FROM IBPS_PARTY_ORG O LEFT JOIN IBPS_PARTY_LEVEL L"
				+ " ON L.ID_ = O.LEVEL_ID_) T WHERE 1=1", filter);
	}

	/** The org of the user's employee. */
	public List<PartyOrgPo> findByUserId(String userId) {
		// Reads GROUP_ID_ from the employee row whose id equals the user id, and takes that as the
		// org id.
		return list("SELECT * FROM IBPS_PARTY_ORG WHERE ID_ = (SELECT GROUP_ID_ FROM IBPS_PARTY_EMPLOYEE WHERE ID_ = ?)", userId);
	}

	public List<PartyOrgPo> findByLevelIds(List<String> levelIds) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilter("LEVEL_ID_", levelIds, QueryOP.IN);
		return query(filter);
	}

	/** Refuses an org that still has sub-orgs, positions or employees. */
	public void canDelete(String[] orgIds) {
		for (String id : orgIds) {
			// Sums child orgs, positions and employees of the org. Any positive total refuses the
			// delete, and the first refused id stops the loop.
			Integer count = jdbcTemplate.queryForObject("SELECT (SELECT COUNT(*) FROM IBPS_PARTY_ORG WHERE PARENT_ID_ = ?)"
					+ " + (SELECT COUNT(*) FROM IBPS_PARTY_POSITION WHERE ORG_ID_ = ?)"
					+ " + (SELECT COUNT(*) FROM IBPS_PARTY_EMPLOYEE WHERE GROUP_ID_ = ?)", Integer.class, id, id, id);
			if (count > 0) {
				throw new BaseException("组织[" + id + "]下还有组织、岗位或人员，不能删除");
			}
		}
	}
}
