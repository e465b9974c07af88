/*
 * Declares the POST write endpoints under /party/employee: removal, links to positions, orgs and
 * org managers, main position, principal and unders, plus active, disable, create and update. Each
 * add takes a Vo whose ids travel as one comma-joined string, while the matching remove takes the
 * ids as a String[] beside a single owner id. Every method answers with an APIResult carrying no
 * data.
 */
package com.lc.ibps.org.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.vo.AddOrgManagerVo;
import com.lc.ibps.common.vo.AddOrgUserVo;
import com.lc.ibps.common.vo.AddPositionUserVo;
import com.lc.ibps.common.vo.AddUnderVo;
import com.lc.ibps.org.party.persistence.vo.PartyEmployeeVo;

@RequestMapping(value = "/party/employee")
@ResponseBody
public interface IPartyEmployeeMgrService {

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] employeeIds);

	/**
	 * AddPositionUserVo packs positionId with comma-joined userIds. removePositionUser below takes
	 * the same pair as separate arguments, with the users as an array.
	 */
	@RequestMapping(value = "/addPositionUser", method = RequestMethod.POST)
	APIResult<Void> addPositionUser(AddPositionUserVo addPositionUserVo);

	@RequestMapping(value = "/removePositionUser", method = RequestMethod.POST)
	APIResult<Void> removePositionUser(String positionId, String[] userIds);

	@RequestMapping(value = "/addOrgUser", method = RequestMethod.POST)
	APIResult<Void> addOrgUser(AddOrgUserVo addOrgUserVo);

	@RequestMapping(value = "/removeOrgUser", method = RequestMethod.POST)
	APIResult<Void> removeOrgUser(String orgId, String[] userIds);

	@RequestMapping(value = "/addOrgManager", method = RequestMethod.POST)
	APIResult<Void> addOrgManager(AddOrgManagerVo addOrgManagerVo);

	@RequestMapping(value = "/removeOrgManager", method = RequestMethod.POST)
	APIResult<Void> removeOrgManager(String orgId, String[] userIds);

	/**
	 * assignMainPosition and assignPrincipal, like their remove counterparts, take one positionId
	 * and one userId rather than lists.
	 */
	@RequestMapping(value = "/assignMainPosition", method = RequestMethod.POST)
	APIResult<Void> assignMainPosition(String positionId, String userId);

	@RequestMapping(value = "/removeMainPosition", method = RequestMethod.POST)
	APIResult<Void> removeMainPosition(String positionId, String userId);

	@RequestMapping(value = "/assignPrincipal", method = RequestMethod.POST)
	APIResult<Void> assignPrincipal(String positionId, String userId);

	@RequestMapping(value = "/removePrincipal", method = RequestMethod.POST)
	APIResult<Void> removePrincipal(String positionId, String userId);

	/**
	 * This is the only add/remove pair keyed by employeeId rather than a position or org id.
	 */
	@RequestMapping(value = "/addUnder", method = RequestMethod.POST)
	APIResult<Void> addUnder(AddUnderVo addUnderVo);

	@RequestMapping(value = "/removeUnder", method = RequestMethod.POST)
	APIResult<Void> removeUnder(String employeeId, String[] underIds);

	@RequestMapping(value = "/active", method = RequestMethod.POST)
	APIResult<Void> active(String employeeId);

	@RequestMapping(value = "/disable", method = RequestMethod.POST)
	APIResult<Void> disable(String employeeId);

	/**
	 * create and update share the PartyEmployeeVo argument; only the path, /create or /update,
	 * tells the two apart.
	 */
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	APIResult<Void> create(PartyEmployeeVo partyEmployeeVo);

	@RequestMapping(value = "/update", method = RequestMethod.POST)
	APIResult<Void> update(PartyEmployeeVo partyEmployeeVo);
}
