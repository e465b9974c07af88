/*
 * Returns the role-to-subsystem record for one role ID, wrapped in an APIResult. Repository errors
 * are caught and reported with the role error code instead of being thrown to the caller.
 */
package com.lc.ibps.platform.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.org.auth.persistence.entity.RoleSystemPo;
import com.lc.ibps.org.auth.repository.RoleSystemRepository;
import com.lc.ibps.platform.api.IPartyRoleService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * 描述：角色管理
 * </pre>
 *
 */
@Api(tags = "角色管理", value = "角色数据")
@Service
public class PlatformPartyRoleProvider extends GenericProvider implements IPartyRoleService{
	
	@Resource
	private RoleSystemRepository roleSystemRepository;
	
	@ApiOperation(value = "根据角色ID查询角色-子系统数据", notes = "根据角色ID查询角色-子系统数据")
	public APIResult<RoleSystemPo> getRoleSystem(
			@ApiParam(name = "roleId", value = "角色id", required = true) @RequestParam(name="roleId", required=true) String roleId){
		
		APIResult<RoleSystemPo> result = new APIResult<RoleSystemPo>();
		try {
			// The result carries whatever getByRoleId returns, with no empty check. A role without
			// a record is passed straight through.
			RoleSystemPo po = roleSystemRepository.getByRoleId(roleId);
			result.setData(po);
		} catch (Exception e) {
			// Any failure is reported with the role error code and text, with the exception
			// attached.
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(), StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

}
