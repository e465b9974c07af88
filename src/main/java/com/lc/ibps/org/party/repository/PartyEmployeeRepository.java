/*
 * Queries employees, mostly through WITH_ORG, which joins each employee with its org name and its
 * account. Filtered queries pass through the overridden query; while the current thread has
 * org-path mode set, it replaces each org name with the org's path name. The mode stays on the
 * thread until removeQueryOrgPath is called. Relation queries select employees linked through the
 * relation table as main or sub party of a business type.
 */
package com.lc.ibps.org.party.repository;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.builder.PartyEntityBuilder;
import com.lc.ibps.org.party.domain.PartyEmployee;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;

@Repository
public class PartyEmployeeRepository extends AbstractRepository<PartyEmployeePo> {

	/** Employees with the name of their org and their account. */
	private static final String WITH_ORG = "SELECT * FROM (SELECT E.*, O.NAME_ AS ORG_NAME_, U.ACCOUNT_ FROM IBPS_PARTY_EMPLOYEE E"
			+ " LEFT JOIN IBPS_PARTY_ORG O ON O.ID_ = E.GROUP_ID_ LEFT JOIN IBPS_PARTY_USER U ON U.ID_ = E.ID_) T WHERE 1=1";
	/**
	 * The first %s is the column returned and the second is the column matched to the party id;
	 * the id is bound before the business type. For example, SUB_PID_ and MAIN_PID_ yield the
	 * subordinates of a main party.
	 */
	private static final String REL = " AND ID_ IN (SELECT %s FROM IBPS_PARTY_REL WHERE %s = ? AND BIZ_ = ?)";

	/** Org-path mode of the current thread: queries give each employee the path name of its org. */
	private final ThreadLocal<Boolean> queryOrgPath = new ThreadLocal<>();

	@Resource
	private PartyEntityRepository partyEntityRepository;
	@Resource
	private PartyRelRepository partyRelRepository;
	@Resource
	private PartyUserRepository partyUserRepository;

	public PartyEmployeeRepository() {
		super(PartyEmployeePo.class, "IBPS_PARTY_EMPLOYEE");
	}

	public PartyEmployee newInstance() {
		return newInstance(new PartyEmployeePo());
	}

	public PartyEmployee newInstance(PartyEmployeePo po) {
		return new PartyEmployee(this, partyEntityRepository, partyRelRepository, partyUserRepository, po);
	}

	/**
	 * The mode holds only for this thread and stays on for every later query on it until
	 * removeQueryOrgPath is called.
	 */
	public void setQueryOrgPath() {
		queryOrgPath.set(true);
	}

	public void removeQueryOrgPath() {
		queryOrgPath.remove();
	}

	/**
	 * In org-path mode, each row's orgName is replaced with PartyEntityBuilder.buildPathName of
	 * its org, one call per row; rows without an org get null.
	 */
	@Override
	protected List<PartyEmployeePo> query(String sql, QueryFilter filter, Object... args) {
		List<PartyEmployeePo> list = super.query(sql, filter, args);
		if (Boolean.TRUE.equals(queryOrgPath.get())) {
			for (PartyEmployeePo po : list) {
				po.setOrgName(po.getGroupID() == null ? null : PartyEntityBuilder.buildPathName(po.getGroupID()));
			}
		}
		return list;
	}

	/** Employees with their orgs, of the position in the param posId (a like pattern) where given. */
	public List<PartyEmployeePo> queryWithOrg(QueryFilter filter) {
		// posId is bound as given, so the caller supplies any wildcards; it is matched against the
		// comma-separated POSITIONS_ text.
		Object posId = filter.getParams().get("posId");
		return posId == null ? query(WITH_ORG, filter) : query(WITH_ORG + " AND POSITIONS_ LIKE ?", filter, posId);
	}

	public List<PartyEmployeePo> queryWithOrgForPos(QueryFilter filter) {
		return queryWithOrg(filter);
	}

	/** Employees that are the sub party of a relation of the type in the param partyRelType. */
	public List<PartyEmployeePo> queryOrgManager(QueryFilter filter) {
		// No party id is bound, so any sub party of a relation of the type matches; a missing
		// partyRelType binds null, which matches no row.
		return query(WITH_ORG + " AND ID_ IN (SELECT SUB_PID_ FROM IBPS_PARTY_REL WHERE BIZ_ = ?)", filter, filter.getParams().get("partyRelType"));
	}

	public List<PartyEmployeePo> queryWoutOrg(QueryFilter filter) {
		return query(WITH_ORG + " AND (GROUP_ID_ IS NULL OR GROUP_ID_ = '')", filter);
	}

	/** The subordinates of the param MAIN_PID_. */
	public List<PartyEmployeePo> queryUnder(QueryFilter filter) {
		// The main party key is read with param, so its case may differ; partyRelType must match
		// exactly.
		return query(WITH_ORG + String.format(REL, "SUB_PID_", "MAIN_PID_"), filter, param(filter, "MAIN_PID_"), filter.getParams().get("partyRelType"));
	}

	/** The superiors of the param SUB_PID_. */
	public List<PartyEmployeePo> querySuperior(QueryFilter filter) {
		return query(WITH_ORG + String.format(REL, "MAIN_PID_", "SUB_PID_"), filter, param(filter, "SUB_PID_"), filter.getParams().get("partyRelType"));
	}

	/**
	 * Returns the value of the first key equal to key ignoring case, in map order, or null when
	 * there is none.
	 */
	private static Object param(QueryFilter filter, String key) {
		for (Map.Entry<String, Object> entry : filter.getParams().entrySet()) {
			if (entry.getKey().equalsIgnoreCase(key)) {
				return entry.getValue();
			}
		}
		return null;
	}

	public List<PartyEmployeePo> findUnders(String id) {
		// Fixed to the UNDER relation type, whereas queryUnder takes the type from its filter.
		return list(WITH_ORG + String.format(REL, "SUB_PID_", "MAIN_PID_"), id, PartyRelType.UNDER.key());
	}

	public List<PartyEmployeePo> findSuperiors(String id) {
		return list(WITH_ORG + String.format(REL, "MAIN_PID_", "SUB_PID_"), id, PartyRelType.UNDER.key());
	}

	public PartyEmployeePo getWithOrg(String id) {
		return one(WITH_ORG + " AND ID_ = ?", id);
	}

	public List<PartyEmployeePo> findByOrgId(String orgId) {
		return list("SELECT * FROM IBPS_PARTY_EMPLOYEE WHERE GROUP_ID_ = ?", orgId);
	}

	/** The employees of the comma-separated accounts whose status is not notStatus. */
	public List<PartyEmployeePo> findUserByAccs(String account, String notStatus) {
		// All the accounts go as one comma-separated string to an IN filter, and employees whose
		// STATUS_ equals notStatus are excluded.
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilter("ACCOUNT_", account, QueryOP.IN);
		filter.addFilter("STATUS_", notStatus, QueryOP.NOT_EQUAL);
		return query(WITH_ORG, filter);
	}

	/** Refuses the employee of a super user. */
	public void canDelete(String[] ids) {
		// Checks the user rows under the same ids, since a user's id is its employee's id; the
		// first super user found throws BaseException.
		for (String id : ids) {
			if (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM IBPS_PARTY_USER WHERE ID_ = ? AND IS_SUPER_ = 'Y'", Integer.class, id) > 0) {
				throw new BaseException("超级管理员[" + id + "]不能删除");
			}
		}
	}
}
