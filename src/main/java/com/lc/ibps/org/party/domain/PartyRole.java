/*
 * Saves a role and its party entity through PartyTreeDomain, and links users to it as user-role
 * rows; deleting roles first clears those links.
 */
package com.lc.ibps.org.party.domain;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyRoleRepository;

/**
 * A role: a row of the role table and its party entity; its users are rows of the user-role table.
 */
public class PartyRole extends PartyTreeDomain<PartyRolePo> {

	public PartyRole(PartyRoleRepository repository, PartyEntityRepository partyEntityRepository, PartyRolePo data) {
		super(repository, partyEntityRepository, "IBPS_PARTY_ROLE", data);
	}

	@Override
	public void save() {
		save(data.getId(), PartyType.ROLE.getValue(), data.getName(), data.getRoleAlias(), data.getParentId(), data.getSn());
	}

	/**
	 * Existing pairs are deleted first, so a user who already holds the role loses its old row and
	 * gets one new row; an empty array does nothing.
	 */
	public void addUser(String[] userIds, String roleId) {
		removeUser(roleId, userIds);
		for (String userId : userIds) {
			repository.getJdbcTemplate().update("INSERT INTO IBPS_PARTY_USER_ROLE (ID_, USER_ID_, ROLE_ID_) VALUES (?, ?, ?)",
					PartyRoleRepository.newId(), userId, roleId);
		}
	}

	/**
	 * Takes the role id first, unlike addUser; users without the role are passed over.
	 */
	public void removeUser(String roleId, String[] userIds) {
		for (String userId : userIds) {
			repository.getJdbcTemplate().update("DELETE FROM IBPS_PARTY_USER_ROLE WHERE USER_ID_ = ? AND ROLE_ID_ = ?", userId, roleId);
		}
	}

	@Override
	public void deleteByIds(String... ids) {
		for (String id : ids) {
			// Clears the role's user links before super.deleteByIds removes its role and entity
			// rows.
			repository.getJdbcTemplate().update("DELETE FROM IBPS_PARTY_USER_ROLE WHERE ROLE_ID_ = ?", id);
		}
		super.deleteByIds(ids);
	}
}
