package com.lc.ibps.org.party.domain;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyPositionRepository;

/**
 * A position: a row of the position table and its party entity.
 */
public class PartyPosition extends PartyTreeDomain<PartyPositionPo> {

	public PartyPosition(PartyPositionRepository repository, PartyEntityRepository partyEntityRepository, PartyPositionPo data) {
		super(repository, partyEntityRepository, "IBPS_PARTY_POSITION", data);
	}

	@Override
	public void save() {
		// An id that is null or empty makes a new row and entity; the position's alias becomes the
		// entity's alias.
		save(data.getId(), PartyType.POSITION.getValue(), data.getName(), data.getPosAlias(), data.getParentId(), data.getSn());
	}

	/**
	 * Sets the org of each listed position, one update per id; an id without a row changes
	 * nothing.
	 */
	public void addOrgInfo(String orgId, String[] positionIds) {
		for (String id : positionIds) {
			repository.getJdbcTemplate().update("UPDATE IBPS_PARTY_POSITION SET ORG_ID_ = ? WHERE ID_ = ?", orgId, id);
		}
	}

	/**
	 * Clears the org of each listed position; the rows stay and only ORG_ID_ becomes NULL.
	 */
	public void removeOrgInfo(String[] positionIds) {
		for (String id : positionIds) {
			repository.getJdbcTemplate().update("UPDATE IBPS_PARTY_POSITION SET ORG_ID_ = NULL WHERE ID_ = ?", id);
		}
	}

	/** Adds the roles of data.relRoles to the position's own. */
	public void addRoleIds() {
		updateRoles("REL_ROLES_", data.getId(), data.getRelRoles(), true);
	}

	/** Takes the roles of data.relRoles from the position's own. */
	public void modifyRoleIds() {
		updateRoles("REL_ROLES_", data.getId(), data.getRelRoles(), false);
	}
}
