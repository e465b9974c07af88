/*
 * Declares the read endpoints under /party/role, beside the writes of IPartyRoleMgrService. Paged
 * POST queries take an APIRequest, while queryWithSys instead returns an unpaged list of
 * PartyRoleTreePo. GET lookups by role id, alias or user id return single roles or lists, with
 * findByUserId typed to DefaultPartyRolePo.
 */
package com.lc.ibps.org.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyRoleTreePo;

@RequestMapping(value = "/party/role")
@ResponseBody
public interface IPartyRoleService {

	@RequestMapping(value = "/queryWithSysByIds", method = RequestMethod.POST)
	APIResult<APIPageList<PartyRolePo>> queryWithSysByIds(APIRequest request);

	@RequestMapping(value = "/queryByOrgId", method = RequestMethod.POST)
	APIResult<APIPageList<PartyRolePo>> queryByOrgId(APIRequest request);

	@RequestMapping(value = "/queryByPositionId", method = RequestMethod.POST)
	APIResult<APIPageList<PartyRolePo>> queryByPositionId(APIRequest request);

	@RequestMapping(value = "/queryWithSysBySysId", method = RequestMethod.POST)
	APIResult<APIPageList<PartyRolePo>> queryWithSysBySysId(APIRequest request);

	/**
	 * queryWithGrade is the only method here that declares throws Exception.
	 */
	@RequestMapping(value = "/queryWithGrade", method = RequestMethod.POST)
	APIResult<APIPageList<PartyRolePo>> queryWithGrade(APIRequest request) throws Exception;

	/**
	 * This POST takes an APIRequest and returns a flat List of tree nodes, not an APIPageList.
	 */
	@RequestMapping(value = "/queryWithSys", method = RequestMethod.POST)
	APIResult<List<PartyRoleTreePo>> queryWithSys(APIRequest request);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<PartyRolePo> get(String roleId);

	/**
	 * This is the only lookup typed to DefaultPartyRolePo. findAssignedByUserId and
	 * findCanBeAssignedByUserId take the same userId but return PartyRolePo.
	 */
	@RequestMapping(value = "/findByUserId", method = RequestMethod.GET)
	APIResult<List<DefaultPartyRolePo>> findByUserId(String userId);

	@RequestMapping(value = "/findAssignedByUserId", method = RequestMethod.GET)
	APIResult<List<PartyRolePo>> findAssignedByUserId(String userId);

	@RequestMapping(value = "/findCanBeAssignedByUserId", method = RequestMethod.GET)
	APIResult<List<PartyRolePo>> findCanBeAssignedByUserId(String userId);

	/**
	 * Takes an orgId, a positionId and a roleIds array together in one GET.
	 */
	@RequestMapping(value = "/findWithSysByIds", method = RequestMethod.GET)
	APIResult<List<PartyRolePo>> findWithSysByIds(String orgId, String positionId, String[] roleIds);

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<PartyRolePo>> query(APIRequest request);

	@RequestMapping(value = "/getByAlias", method = RequestMethod.GET)
	APIResult<PartyRolePo> getByAlias(String roleAlias);
}
