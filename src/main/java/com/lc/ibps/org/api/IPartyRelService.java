/*
 * Declares two GET endpoints under /party/rel: one fetches a single PartyRelPo by main id, sub id
 * and biz, and the other answers a Boolean for a single user id.
 */
package com.lc.ibps.org.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyRelPo;

@RequestMapping(value = "/party/rel")
@ResponseBody
public interface IPartyRelService {

	@RequestMapping(value = "/getByMainIdSubIdBiz", method = RequestMethod.GET)
	APIResult<PartyRelPo> getByMainIdSubIdBiz(String mainPid, String subPid, String biz);

	@RequestMapping(value = "/isOrgManager", method = RequestMethod.GET)
	APIResult<Boolean> isOrgManager(String userId);
}
