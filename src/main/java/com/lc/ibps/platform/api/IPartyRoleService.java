/*
 * Declares one GET endpoint under /platform/role that returns the role system record for a role
 * id, wrapped in an APIResult.
 */
package com.lc.ibps.platform.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.auth.persistence.entity.RoleSystemPo;

@RequestMapping(value = "/platform/role")
@ResponseBody
public interface IPartyRoleService {

	@RequestMapping(value = "/getRoleSystem", method = RequestMethod.GET)
	APIResult<RoleSystemPo> getRoleSystem(String roleId);
}
