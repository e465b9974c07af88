/*
 * Fills display data into positions that are already loaded, resolving each one's org name through
 * a PartyOrgRepository taken from the application context.
 */
package com.lc.ibps.org.party.builder;

import java.util.List;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.repository.PartyOrgRepository;

public class PartyPositionBuilder {

	/** Fills each position's org name. */
	public static void build(List<PartyPositionPo> positions) {
		PartyOrgRepository repository = AppUtil.getBean(PartyOrgRepository.class);
		for (PartyPositionPo position : positions) {
			// A position with no org id, or whose org is not found, gets a null org name instead
			// of failing. The repository is read once per position.
			PartyOrgPo org = position.getOrgID() == null ? null : repository.get(position.getOrgID());
			position.setOrgName(org == null ? null : org.getName());
		}
	}
}
