/*
 * Declares the POST write endpoints under /party/orgAuth: save one PartyOrgAuthPo and remove by an
 * array of orgAuth ids, each returning an APIResult with no data.
 */
package com.lc.ibps.org.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyOrgAuthPo;

@RequestMapping(value = "/party/orgAuth")
@ResponseBody
public interface IPartyOrgAuthMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(PartyOrgAuthPo partyOrgAuthPo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] orgAuthIds);
}
