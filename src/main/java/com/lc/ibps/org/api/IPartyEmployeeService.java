/*
 * Declares the read endpoints under /party/employee, the same base path as
 * IPartyEmployeeMgrService. Paged POST queries take an APIRequest and return APIPageList pages of
 * PartyEmployeePo. GET lookups take plain strings and return single employees, lists or String
 * values. transfer is a POST that takes an IdKeyVo and returns a map of string maps.
 */
package com.lc.ibps.org.api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.vo.IdKeyVo;

@RequestMapping(value = "/party/employee")
@ResponseBody
public interface IPartyEmployeeService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<PartyEmployeePo>> query(APIRequest request);

	@RequestMapping(value = "/queryWithOrg", method = RequestMethod.POST)
	APIResult<APIPageList<PartyEmployeePo>> queryWithOrg(APIRequest request);

	@RequestMapping(value = "/queryWithOrg4Position", method = RequestMethod.POST)
	APIResult<APIPageList<PartyEmployeePo>> queryWithOrg4Position(APIRequest request);

	@RequestMapping(value = "/queryOrgManager", method = RequestMethod.POST)
	APIResult<APIPageList<PartyEmployeePo>> queryOrgManager(APIRequest request);

	@RequestMapping(value = "/queryWoutOrg", method = RequestMethod.POST)
	APIResult<APIPageList<PartyEmployeePo>> queryWoutOrg(APIRequest request);

	@RequestMapping(value = "/queryUnder", method = RequestMethod.POST)
	APIResult<APIPageList<PartyEmployeePo>> queryUnder(APIRequest request);

	@RequestMapping(value = "/querySuperior", method = RequestMethod.POST)
	APIResult<APIPageList<PartyEmployeePo>> querySuperior(APIRequest request);

	@RequestMapping(value = "/findAll", method = RequestMethod.GET)
	APIResult<List<PartyEmployeePo>> findAll();

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<PartyEmployeePo> get(String employeeId);

	@RequestMapping(value = "/load", method = RequestMethod.GET)
	APIResult<PartyEmployeePo> load(String employeeId);

	@RequestMapping(value = "/getWithOrg", method = RequestMethod.GET)
	APIResult<PartyEmployeePo> getWithOrg(String employeeId);

	/**
	 * Unlike the other list lookups, this returns String values, not PartyEmployeePo entries.
	 */
	@RequestMapping(value = "/findByOrgId", method = RequestMethod.GET)
	APIResult<List<String>> findByOrgId(String orgId);

	/**
	 * This is the only method here declaring throws Exception, so implementers may throw checked
	 * exceptions from it.
	 */
	@RequestMapping(value = "/queryByRoleId", method = RequestMethod.POST)
	APIResult<APIPageList<PartyEmployeePo>> queryByRoleId(APIRequest request) throws Exception;

	/**
	 * Takes positionId, userId and a biz string and answers a Boolean.
	 * IPartyPositionService.isMorP takes the same three, with userId first.
	 */
	@RequestMapping(value = "/isMainPositionOrPrincipal", method = RequestMethod.GET)
	APIResult<Boolean> isMainPositionOrPrincipal(String positionId, String userId, String biz);

	/**
	 * Takes a single account string and a status string, both as plain GET arguments.
	 */
	@RequestMapping(value = "/findByAccountsAndNotStatus", method = RequestMethod.GET)
	APIResult<List<PartyEmployeePo>> findByAccountsAndNotStatus(String account, String status);

	@RequestMapping(value = "/findUnders", method = RequestMethod.GET)
	APIResult<List<PartyEmployeePo>> findUnders(String employeeId);

	@RequestMapping(value = "/findSuperiors", method = RequestMethod.GET)
	APIResult<List<PartyEmployeePo>> findSuperiors(String employeeId);

	/**
	 * The result is keyed twice: an outer String key leads to an inner map of String to String.
	 */
	@RequestMapping(value = "/transfer", method = RequestMethod.POST)
	APIResult<Map<String, Map<String, String>>> transfer(IdKeyVo idKeyVo);
}
