/*
 * Reads roles from IBPS_PARTY_ROLE, mostly through WITH_SYS, which adds each role's subsystem
 * name, and builds PartyRole domain objects. Role ids of orgs and positions come from comma lists
 * in ROLE_IDS_ and REL_ROLES_; ids collects them, and a single IN query turns them into rows. A
 * user's roles come from IBPS_PARTY_USER_ROLE through USER_ROLES. Deletion is refused while any
 * user holds the role.
 */
package com.lc.ibps.org.party.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.domain.PartyRole;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;

@Repository
public class PartyRoleRepository extends AbstractRepository<PartyRolePo> {

	/** Roles with the name of their subsystem. */
	static final String WITH_SYS = "SELECT * FROM (SELECT R.*, S.NAME_ AS SUB_SYSTEM_NAME_ FROM IBPS_PARTY_ROLE R"
			+ " LEFT JOIN IBPS_AUTH_SUBSYSTEM S ON S.ID_ = R.SUB_SYSTEM_ID_) T WHERE 1=1";
	/**
	 * Subquery with one placeholder for the user id, placed inside the IN and NOT IN conditions
	 * below.
	 */
	static final String USER_ROLES = "SELECT ROLE_ID_ FROM IBPS_PARTY_USER_ROLE WHERE USER_ID_ = ?";

	@Resource
	private PartyEntityRepository partyEntityRepository;

	public PartyRoleRepository() {
		super(PartyRolePo.class, "IBPS_PARTY_ROLE");
	}

	public PartyRole newInstance() {
		return newInstance(new PartyRolePo());
	}

	public PartyRole newInstance(PartyRolePo po) {
		return new PartyRole(this, partyEntityRepository, po);
	}

	public List<PartyRolePo> queryWithSysByIds(List<String> ids, Page page) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilter("ID_", ids, QueryOP.IN);
		filter.setPage(page);
		return query(WITH_SYS, filter);
	}

	public List<PartyRolePo> findWithSysByIds(List<String> ids) {
		return queryWithSysByIds(ids, null);
	}

	public List<PartyRolePo> queryWithSysBySysId(QueryFilter filter) {
		return query(WITH_SYS, filter);
	}

	public List<PartyRolePo> query4Grade(QueryFilter filter) {
		return query(WITH_SYS, filter);
	}

	public List<PartyRolePo> queryWithSys() {
		return list(WITH_SYS);
	}

	/** The roles of the org and of the orgs above it. */
	public List<PartyRolePo> queryPartyRolesByOrgId(String orgId, Page page) {
		List<String> ids = new ArrayList<>();
		// An unknown org gives an empty id list instead of failing.
		PartyEntityPo org = partyEntityRepository.get(orgId);
		// The path lists ids from the root down. For example, 'a.b.c' collects the roles of a, b
		// and c. The dot is escaped because split takes a regex.
		for (String id : org == null ? new String[0] : org.getPath().split("\\.")) {
			ids.addAll(findRolesByOrgId(id));
		}
		return queryWithSysByIds(ids, page);
	}

	/** The roles of the position and of its org. */
	public List<PartyRolePo> queryPartyRolesByPosId(String posId, Page page) {
		List<String> ids = findRolesByPosId(posId);
		// A position with no row, or with no org, gives a null org id, and that null is still
		// passed to findRolesByOrgId.
		String orgId = jdbcTemplate.query("SELECT ORG_ID_ FROM IBPS_PARTY_POSITION WHERE ID_ = ?", rs -> rs.next() ? rs.getString(1) : null, posId);
		// Appending works because ids returns a fresh ArrayList, not the fixed-size list from
		// Arrays.asList.
		ids.addAll(findRolesByOrgId(orgId));
		return queryWithSysByIds(ids, page);
	}

	/** The role ids of the org. */
	public List<String> findRolesByOrgId(String orgId) {
		return ids("SELECT ROLE_IDS_ FROM IBPS_PARTY_ORG WHERE ID_ = ?", orgId);
	}

	/** The position's own role ids. */
	public List<String> findRolesByPosId(String posId) {
		return ids("SELECT REL_ROLES_ FROM IBPS_PARTY_POSITION WHERE ID_ = ?", posId);
	}

	private List<String> ids(String sql, String id) {
		String ids = jdbcTemplate.query(sql, rs -> rs.next() ? rs.getString(1) : null, id);
		// A null or empty column gives an empty list, and 'r1,r2' gives [r1, r2]. Items are not
		// trimmed, so a space after a comma stays part of the id.
		return ids == null || ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
	}

	/** The roles assigned to the user. */
	public List<PartyRolePo> findRoleByUID(String userId) {
		return list(WITH_SYS + " AND ID_ IN (" + USER_ROLES + ")", userId);
	}

	public List<PartyRolePo> findUserRolesByUserId(String userId) {
		return findRoleByUID(userId);
	}

	/** The roles not yet assigned to the user. */
	public List<PartyRolePo> findWoutURoleByUID(String userId) {
		return list(WITH_SYS + " AND ID_ NOT IN (" + USER_ROLES + ")", userId);
	}

	public PartyRolePo getRoleByRoleAlias(String alias) {
		return one("SELECT * FROM IBPS_PARTY_ROLE WHERE ROLE_ALIAS_ = ?", alias);
	}

	/** Refuses a role that users still hold. */
	public void canDelete(String[] ids) {
		for (String id : ids) {
			// Any user-role row naming the id refuses the delete; the first such id throws and
			// stops the loop.
			if (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM IBPS_PARTY_USER_ROLE WHERE ROLE_ID_ = ?", Integer.class, id) > 0) {
				throw new BaseException("角色[" + id + "]下还有人员，不能删除");
			}
		}
	}
}
