/*
 * Loads every subsystem and has PartyRoleBaseBuilder turn the list into a role tree with
 * subsystems as parents. The tree is returned in an APIResult, and any failure is reported through
 * setExceptionResult.
 */
package com.lc.ibps.platform.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;
import com.lc.ibps.org.auth.repository.SubSystemRepository;
import com.lc.ibps.org.party.builder.PartyRoleBaseBuilder;
import com.lc.ibps.org.party.persistence.entity.PartyRoleTreePo;
import com.lc.ibps.platform.api.ISubSystemService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Api(tags = "子系统管理", value = "子系统管理")
@Service
public class PlatformSubSystemProvider extends GenericProvider implements ISubSystemService{

	@Resource
	private SubSystemRepository subSystemRepository;
	
	@ApiOperation(value = "构建所有子系统角色树数据", notes = "构建所有子系统角色树数据")
	@Override
	public APIResult<List<PartyRoleTreePo>>  findPartyRoleTree() {
		APIResult<List<PartyRoleTreePo>> result = new APIResult<>();

		logger.info("com.lc.ibps.common.provider.SubSystemProvider.findPartyRoleTree()--->");
		try {
			List<SubSystemPo> subSystemList = subSystemRepository.findAll();
			List<PartyRoleTreePo> rs = null;
			// With no subsystems the builder is never called, so data is null rather than an empty
			// list; callers must handle null.
			if(BeanUtils.isNotEmpty(subSystemList)) {
				rs = PartyRoleBaseBuilder.buildParentTreePo(subSystemList);
			}
			
			result.setData(rs);
		} catch (Exception e) {
			// Failures from loading or tree building are reported with the subsystem error code
			// instead of propagating.
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_SUBSYSTEM.getCode(), StateEnum.ERROR_SYSTEM_SUBSYSTEM.getText(), e);
		}
		
		return result;
	}
}
