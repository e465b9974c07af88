package com.lc.ibps.api.org.service;

import com.lc.ibps.api.base.model.PartyEntity;

/**
 * Reads orgs.
 */
public interface IPartyOrgService {

	/** The org of the id, with its path; null for an unknown id. */
	PartyEntity getById(String orgId);
}
