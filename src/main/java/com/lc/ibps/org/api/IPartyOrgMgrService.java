/*
 * Declares the POST write endpoints under /party/org: save, move, role assignment and removal,
 * remove, and sort, each returning an APIResult with no data.
 */
package com.lc.ibps.org.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;

@RequestMapping(value = "/party/org")
@ResponseBody
public interface IPartyOrgMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(PartyOrgPo partyOrgPo);

	@RequestMapping(value = "/saveMove", method = RequestMethod.POST)
	APIResult<Void> saveMove(String orgId, String destinationId);

	/**
	 * Here roleIds is one String, while remove and saveSort take String arrays.
	 */
	@RequestMapping(value = "/assignRole", method = RequestMethod.POST)
	APIResult<Void> assignRole(String orgId, String roleIds);

	@RequestMapping(value = "/removeRole", method = RequestMethod.POST)
	APIResult<Void> removeRole(String orgId, String roleIds);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] orgIds);

	/**
	 * Takes only an array of org ids, with no separate sort values.
	 */
	@RequestMapping(value = "/saveSort", method = RequestMethod.POST)
	APIResult<Void> saveSort(String[] orgIds);
}
