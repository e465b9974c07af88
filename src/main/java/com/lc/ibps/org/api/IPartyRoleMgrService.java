/*
 * Declares the POST write endpoints under /party/role: save a PartyRolePo, remove roles by id
 * array, and add or remove the users of one role.
 */
package com.lc.ibps.org.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;

@RequestMapping(value = "/party/role")
@ResponseBody
public interface IPartyRoleMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(PartyRolePo partyRolePo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] roleIds);

	/**
	 * addUser and removeUser both take one roleId with a String array of userIds, unlike the
	 * comma-joined Vo adds of IPartyEmployeeMgrService.
	 */
	@RequestMapping(value = "/addUser", method = RequestMethod.POST)
	APIResult<Void> addUser(String roleId, String[] userIds);

	@RequestMapping(value = "/removeUser", method = RequestMethod.POST)
	APIResult<Void> removeUser(String roleId, String[] userIds);
}
