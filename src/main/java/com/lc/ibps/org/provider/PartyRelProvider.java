/*
 * Exposes two read-only lookups on party relations: one relation found by main party id, sub party
 * id and business type, and whether a given user is an organization manager. Both delegate to the
 * relation repository and turn any exception into an error result with the ERROR_RELATION code.
 */
package com.lc.ibps.org.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.org.api.IPartyRelService;
import com.lc.ibps.org.party.persistence.entity.PartyRelPo;
import com.lc.ibps.org.party.repository.PartyRelRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * 描述：参与者关系服务实现类
 * </pre>
 */
@Api(tags = "参与者关系",value = "参与者关系")
@Service
public class PartyRelProvider extends GenericProvider implements IPartyRelService {

	/**
	 * The only data source here; both endpoints read through it.
	 */
	@Resource
	private PartyRelRepository partyRelRepository;
	
	/**
	 * 根据主参与者ID、从参与者ID和业务类型获取参与者关系
	 */
	@ApiOperation(value = "用户列表(分页条件查询)数据",notes = "用户列表(分页条件查询)数据")
	@Override
	public APIResult<PartyRelPo> getByMainIdSubIdBiz(@ApiParam(name = "mainPid", value = "主partyId", required = true) @RequestParam(name = "mainPid", required = true) String mainPid,
													 @RequestParam(name = "subPid", required = true) String subPid,
													 @RequestParam(name = "biz", required = true) String biz) {
		APIResult<PartyRelPo> result = new APIResult<PartyRelPo>();
		try {
			// The biz string is converted to a PartyRelType first, so the repository receives the
			// enum value rather than the raw text; an exception from that conversion ends in the
			// error result.
			PartyRelType prt = PartyRelType.get(biz);
			PartyRelPo relPo = partyRelRepository.getByMainIdSubIdBiz(mainPid,subPid,prt);
			result.setData(relPo);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_RELATION.getCode(), StateEnum.ERROR_RELATION.getText(), e);
		}
		return result;
	}

	/**
	 * <p>
	 * 通过用户ID,查询用户是否组织负责人
	 * </p>
	 */
	@ApiOperation(value = "查询用户是否组织负责人",notes = "查询用户是否组织负责人")
	@Override
	public APIResult<Boolean> isOrgManager(@ApiParam(name = "userId", value = "用户Id", required = true) @RequestParam(name = "userId", required = true) String userId) {
		APIResult<Boolean> result = new APIResult<Boolean>();
		try {
			// The repository decides from the user id alone; if it throws, setData is never
			// reached and the result carries the relation error code instead.
			boolean isOrgManager = partyRelRepository.isOrgManager(userId);
			result.setData(isOrgManager);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_RELATION.getCode(), StateEnum.ERROR_RELATION.getText(), e);
		}
		return result;
	}
}
