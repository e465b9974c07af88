/*
 * Builds an org for callers from two records read by the same id: the org itself, and the party
 * entity that holds its tree path and depth.
 */
package com.lc.ibps.org.party.service;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.org.service.IPartyOrgService;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyOrgRepository;

@Service
public class PartyOrgQueryService implements IPartyOrgService {

	@Resource
	private PartyOrgRepository partyOrgRepository;
	@Resource
	private PartyEntityRepository partyEntityRepository;

	@Override
	public PartyEntity getById(String orgId) {
		PartyOrgPo org = partyOrgRepository.get(orgId);
		PartyEntityPo entity = partyEntityRepository.get(orgId);
		// Path and depth are copied only when both records exist, so an org without an entity row
		// comes back without them, and a missing org gives null.
		if (org != null && entity != null) {
			org.setPath(entity.getPath());
			org.setDepth(entity.getDepth());
		}
		return org;
	}
}
