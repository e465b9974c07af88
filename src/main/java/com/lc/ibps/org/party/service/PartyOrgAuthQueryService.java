/*
 * Looks up the org authorizations of a user through the repository and turns the result into a
 * JSON string with JacksonUtil, so callers receive text rather than objects.
 */
package com.lc.ibps.org.party.service;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.org.service.IPartyOrgAuthQueryService;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.org.party.repository.PartyOrgAuthRepository;

@Service
public class PartyOrgAuthQueryService implements IPartyOrgAuthQueryService {

	@Resource
	private PartyOrgAuthRepository partyOrgAuthRepository;

	@Override
	public String findByUserId(String userId) {
		return JacksonUtil.toJsonString(partyOrgAuthRepository.findByUserId(userId));
	}
}
