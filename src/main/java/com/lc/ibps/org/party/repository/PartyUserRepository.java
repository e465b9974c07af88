/*
 * Saves users in IBPS_PARTY_USER but reads lists through IBPS_PARTY_USER_VIEW, mapping rows to
 * DefaultPartyUserPo. The dialog queries narrow that view by org, position, role or group; each
 * adds one SQL condition to the shared users helper along with the caller's filter.
 */
package com.lc.ibps.org.party.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.domain.PartyUser;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

/**
 * Users; lists and selectors give them with their employees' data.
 */
@Repository
public class PartyUserRepository extends AbstractRepository<PartyUserPo> {

	private static final String VIEW = "SELECT * FROM IBPS_PARTY_USER_VIEW WHERE 1=1";

	public PartyUserRepository() {
		super(PartyUserPo.class, "IBPS_PARTY_USER");
	}

	public PartyUser newInstance() {
		return new PartyUser(this, new PartyUserPo());
	}

	public PartyUserPo getByAccount(String account) {
		return one("SELECT * FROM IBPS_PARTY_USER WHERE ACCOUNT_ = ?", account);
	}

	@SuppressWarnings("unchecked")
	private List<PartyUserPo> users(String where, QueryFilter filter, Object... args) {
		// The double cast relabels the list without copying it; its elements stay
		// DefaultPartyUserPo.
		return (List<PartyUserPo>) (List<?>) query(DefaultPartyUserPo.class, VIEW + where, filter, args);
	}

	/**
	 * Overrides the inherited query so that filtered lists come from the view, not the base table.
	 */
	@Override
	public List<PartyUserPo> query(QueryFilter filter) {
		return users("", filter);
	}

	/** The users of the org, or of it and the orgs under it; all users without an org. */
	public List<PartyUserPo> queryDialogUserByParam2(QueryFilter filter, String orgId, boolean includeChild) {
		if (orgId == null || orgId.isEmpty()) {
			return users("", filter);
		}
		if (includeChild) {
			// Selects the org itself and every entity whose path starts with the org's path plus a
			// dot. For example, 'a.b' matches 'a.b.c' but not 'a.bc'. The orgId is bound twice.
			return users(" AND GROUP_ID_ IN (SELECT ID_ FROM IBPS_PARTY_ENTITY WHERE ID_ = ? OR PATH_ LIKE"
					+ " CONCAT((SELECT PATH_ FROM IBPS_PARTY_ENTITY WHERE ID_ = ?), '.%'))", filter, orgId, orgId);
		}
		return users(" AND GROUP_ID_ = ?", filter, orgId);
	}

	public List<PartyUserPo> queryDialogUserByParam4Post(QueryFilter filter, String positionId, boolean includeChild) {
		return users(" AND " + DefaultPartyUserRepository.IN_POSITIONS, filter, positionId);
	}

	public List<PartyUserPo> queryDialogUserByParam4Role(QueryFilter filter, String roleId) {
		return users(" AND ID_ IN (SELECT USER_ID_ FROM IBPS_PARTY_USER_ROLE WHERE ROLE_ID_ = ?)", filter, roleId);
	}

	/** The users of the group in the param groupId, or of the groups in the param groupIds. */
	public List<PartyUserPo> queryDialogUserByParam4Group(QueryFilter filter) {
		Object ids = filter.getParams().get("groupIds");
		// groupIds is used when it is a String[]; otherwise the single groupId is wrapped as a
		// one-element array.
		String[] groupIds = ids instanceof String[] ? (String[]) ids : new String[] { String.valueOf(filter.getParams().get("groupId")) };
		// One placeholder is built per group id, so three ids give '?,?,?', and the array is
		// passed as the varargs.
		return users(" AND ID_ IN (SELECT USER_ID_ FROM IBPS_PARTY_USER_GROUP WHERE GROUP_ID_ IN ("
				+ String.join(",", java.util.Collections.nCopies(groupIds.length, "?")) + "))", filter, (Object[]) groupIds);
	}
}
