package com.lc.ibps.org.party.domain;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyOrgRepository;

/**
 * An org: a row of the org table and its party entity.
 */
public class PartyOrg extends PartyTreeDomain<PartyOrgPo> {

	public PartyOrg(PartyOrgRepository repository, PartyEntityRepository partyEntityRepository, PartyOrgPo data) {
		super(repository, partyEntityRepository, "IBPS_PARTY_ORG", data);
	}

	@Override
	public void save() {
		// The shared tree save gets the ORG type, so the org's party entity is stored as an org.
		save(data.getId(), PartyType.ORG.getValue(), data.getName(), data.getOrgAlias(), data.getParentId(), data.getSn());
	}

	/** Adds the roles of data.roleIDs to the org's. */
	public void addRoleIds() {
		// Both role methods work on the ROLE_IDS_ column of this org's row.
		updateRoles("ROLE_IDS_", data.getId(), data.getRoleIDs(), true);
	}

	/** Takes the roles of data.roleIDs from the org's. */
	public void modifyRoleIds() {
		updateRoles("ROLE_IDS_", data.getId(), data.getRoleIDs(), false);
	}
}
