/*
 * Declares the read endpoints under /party/position, beside the writes of
 * IPartyPositionMgrService. Paged POST queries take an APIRequest and return APIPageList pages.
 * GET lookups take plain strings or arrays and return PartyPositionPo lists, one PartyPositionPo,
 * or a Boolean.
 */
package com.lc.ibps.org.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

@RequestMapping(value = "/party/position")
@ResponseBody
public interface IPartyPositionService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<PartyPositionPo>> query(APIRequest request);

	@RequestMapping(value = "/queryOrgIsNull", method = RequestMethod.POST)
	APIResult<APIPageList<PartyPositionPo>> queryOrgIsNull(APIRequest request);

	@RequestMapping(value = "/queryWithOrg", method = RequestMethod.POST)
	APIResult<APIPageList<PartyPositionPo>> queryWithOrg(APIRequest request);

	/**
	 * queryWithOrgByIds is the paged POST form. findWithOrgByIds below takes the ids as a GET
	 * array plus an employeeId and returns an unpaged list.
	 */
	@RequestMapping(value = "/queryWithOrgByIds", method = RequestMethod.POST)
	APIResult<APIPageList<PartyPositionPo>> queryWithOrgByIds(APIRequest request);

	@RequestMapping(value = "/findWithOrgByIds", method = RequestMethod.GET)
	APIResult<List<PartyPositionPo>> findWithOrgByIds(String[] positionIds, String employeeId);

	@RequestMapping(value = "/findByIds", method = RequestMethod.GET)
	APIResult<List<PartyPositionPo>> findByIds(String[] positionIds);

	@RequestMapping(value = "/queryWithLevelByOrgId", method = RequestMethod.POST)
	APIResult<APIPageList<PartyPositionPo>> queryWithLevelByOrgId(APIRequest request);

	@RequestMapping(value = "/findAll", method = RequestMethod.GET)
	APIResult<List<PartyPositionPo>> findAll();

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<PartyPositionPo> get(String positionId);

	@RequestMapping(value = "/load", method = RequestMethod.GET)
	APIResult<PartyPositionPo> load(String positionId);

	/**
	 * findByUserAccount is keyed on an account string and findByUserId on a user id; both return
	 * lists.
	 */
	@RequestMapping(value = "/findByUserAccount", method = RequestMethod.GET)
	APIResult<List<PartyPositionPo>> findByUserAccount(String account);

	@RequestMapping(value = "/findByUserId", method = RequestMethod.GET)
	APIResult<List<PartyPositionPo>> findByUserId(String userId);

	/**
	 * Returns a single PartyPositionPo for the user rather than a list.
	 */
	@RequestMapping(value = "/getMainPostByUserId", method = RequestMethod.GET)
	APIResult<PartyPositionPo> getMainPostByUserId(String userId);

	/**
	 * Takes userId first, then positionId and biz, the reverse of the first two arguments of
	 * IPartyEmployeeService.isMainPositionOrPrincipal.
	 */
	@RequestMapping(value = "/isMorP", method = RequestMethod.GET)
	APIResult<Boolean> isMorP(String userId, String positionId, String biz);

	/**
	 * levelIds is one String, as in IPartyOrgService.findByLevelIds.
	 */
	@RequestMapping(value = "/findByLevelIds", method = RequestMethod.GET)
	APIResult<List<PartyPositionPo>> findByLevelIds(String levelIds);

	@RequestMapping(value = "/getByAlias", method = RequestMethod.GET)
	APIResult<PartyPositionPo> getByAlias(String posAlias);
}
