/*
 * Declares the read endpoints under /party/orgAuth: a paged POST query, a GET listing that takes
 * no arguments, and a GET of one PartyOrgAuthPo.
 */
package com.lc.ibps.org.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyOrgAuthPo;

@RequestMapping(value = "/party/orgAuth")
@ResponseBody
public interface IPartyOrgAuthService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<PartyOrgAuthPo>> query(APIRequest request);

	@RequestMapping(value = "/findByCurrentUserId", method = RequestMethod.GET)
	APIResult<List<PartyOrgAuthPo>> findByCurrentUserId();

	/**
	 * get takes both an orgAuthId and an orgId, unlike the single-id get of IPartyLevelService.
	 */
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<PartyOrgAuthPo> get(String orgAuthId, String orgId);
}
