/*
 * Declares the POST write endpoints under /party/position: save, org assignment and removal, role
 * assignment and removal, move, remove, and sort. Each answers with an APIResult that carries no
 * data.
 */
package com.lc.ibps.org.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

@RequestMapping(value = "/party/position")
@ResponseBody
public interface IPartyPositionMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(PartyPositionPo partyPositionPo);

	/**
	 * assignOrg takes one orgId for many positions, while removeOrg takes only the position ids,
	 * with no org.
	 */
	@RequestMapping(value = "/assignOrg", method = RequestMethod.POST)
	APIResult<Void> assignOrg(String orgId, String[] positionIds);

	@RequestMapping(value = "/removeOrg", method = RequestMethod.POST)
	APIResult<Void> removeOrg(String[] positionIds);

	/**
	 * As in IPartyOrgMgrService, roleIds is a single String, not an array.
	 */
	@RequestMapping(value = "/assignRole", method = RequestMethod.POST)
	APIResult<Void> assignRole(String positionId, String roleIds);

	@RequestMapping(value = "/removeRole", method = RequestMethod.POST)
	APIResult<Void> removeRole(String positionId, String roleIds);

	@RequestMapping(value = "/saveMove", method = RequestMethod.POST)
	APIResult<Void> saveMove(String positionId, String destinationId);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] positionIds);

	/**
	 * Takes only an array of position ids.
	 */
	@RequestMapping(value = "/saveSort", method = RequestMethod.POST)
	APIResult<Void> saveSort(String[] positionIds);
}
