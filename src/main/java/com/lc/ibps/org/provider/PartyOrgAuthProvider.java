/*
 * Serves hierarchical management records, each holding an id, a manager id and an org id, over an
 * API. Endpoints page through records, list those of the user in the current request context,
 * fetch one by id, save, and delete by ids. Each builds its own APIResult, delegates to the org
 * auth repository, and reports any exception through setExceptionResult with the ERROR_ORGAUTH
 * code. Saving first calls the repository's isExist with the record id, manager and org; deletion
 * runs no check in this class.
 */
package com.lc.ibps.org.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.org.api.IPartyOrgAuthMgrService;
import com.lc.ibps.org.api.IPartyOrgAuthService;
import com.lc.ibps.org.party.domain.PartyOrgAuth;
import com.lc.ibps.org.party.persistence.entity.PartyOrgAuthPo;
import com.lc.ibps.org.party.repository.DefaultPartyUserRepository;
import com.lc.ibps.org.party.repository.PartyOrgAuthRepository;
import com.lc.ibps.org.party.repository.PartyOrgRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * 描述：分级管理实现类
 * </pre>
 */
@Api(tags = "分级管理",value = "分级管理")
@Service
public class PartyOrgAuthProvider extends GenericProvider implements IPartyOrgAuthService, IPartyOrgAuthMgrService {

	@Resource
	private DefaultPartyUserRepository defaultPartyUserRepository;
	@Resource
	private PartyOrgRepository partyOrgRepository;
	/**
	 * Backs every endpoint here: queries, lookup by user, and building PartyOrgAuth domain objects
	 * for writes.
	 */
	@Resource
	private PartyOrgAuthRepository partyOrgAuthRepository;

	/**
	 * 获取分页对象APIList
	 * @param request 分页数据
	 * @return APIResult<APIPageList<PartyOrgAuthPo>>
	 */
	@Override
	@ApiOperation(value = "分级管理列表(分页)", notes = "根据传入参数查询，并返回分级管理列表")
	public APIResult<APIPageList<PartyOrgAuthPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<PartyOrgAuthPo>> result = new APIResult<APIPageList<PartyOrgAuthPo>>();
		try {
			// Logs the raw request parameters, or an empty string when there are none, before the
			// filter is built.
			logger.info("com.lc.ibps.org.provider.PartyOrgAuthProvider.query()--->params={}",
					BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			
			// Filter and paging come from the request through the inherited helper, and the
			// returned list is wrapped as a page list.
			QueryFilter queryFilter = this.getQueryFilter(request);
			List<PartyOrgAuthPo> list = partyOrgAuthRepository.query(queryFilter);
			APIPageList<PartyOrgAuthPo> pageList = this.getAPIPageList(list);
			result.setData(pageList);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ORGAUTH.getCode(), StateEnum.ERROR_ORGAUTH.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据用户id获取分级管理信息", notes = "根据用户id获取分级管理信息")
	@Override
	public APIResult<List<PartyOrgAuthPo>> findByCurrentUserId() {
		APIResult<List<PartyOrgAuthPo>> result = new APIResult<List<PartyOrgAuthPo>>();
		try {
			// The user comes from the current request context, not from a parameter, so callers
			// only get the entries of the user they are acting as.
			String userId = ContextUtil.getCurrentUserId();
			List<PartyOrgAuthPo> pos = partyOrgAuthRepository.findByUserId(userId);
			result.setData(pos);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ORGAUTH.getCode(), StateEnum.ERROR_ORGAUTH.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据id获取分级管理信息", notes = "根据用户id获取分级管理信息")
	@Override
	public APIResult<PartyOrgAuthPo> get(@ApiParam(name = "orgAuthId", value = "分级管理id", required = true) @RequestParam(name = "orgAuthId", required = true) String orgAuthId,
										 @ApiParam(name = "orgId", value = "组织id", required = false) @RequestParam(name = "orgId", required = false) String orgId) {
		APIResult<PartyOrgAuthPo> result = new APIResult<PartyOrgAuthPo>();
		try {
			// The lookup is by orgAuthId, and whatever the repository returns is placed in the
			// result data.
			PartyOrgAuthPo orgAuthPo = partyOrgAuthRepository.get(orgAuthId);
			result.setData(orgAuthPo);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ORGAUTH.getCode(), StateEnum.ERROR_ORGAUTH.getText(), e);
		}
		return result;
	}

	/**
	 * 保存
	 */
	@ApiOperation(value = "保存", notes = "保存分级管理信息")
	@Override
	public APIResult<Void> save(@ApiParam(name = "partyOrgAuthPo", value = "组织分级对象", required = true) @RequestBody(required = true) PartyOrgAuthPo partyOrgAuthPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.org.provider.PartyOrgAuthProvide.save()--->partyOrgAuthPo: {}",partyOrgAuthPo.toString());

			// Called with id, manager id and org id before anything is written; if it throws, the
			// catch turns that into an error result and the save never runs.
			partyOrgAuthRepository.isExist(partyOrgAuthPo.getId(), partyOrgAuthPo.getManagerID(), partyOrgAuthPo.getOrgID());

			PartyOrgAuth partyOrgAuthDomain = partyOrgAuthRepository.newInstance(partyOrgAuthPo);
			partyOrgAuthDomain.save();
			result.setMessage("保存分级管理信息成功");
			// The id reported back is read from the po after save has run.
			result.addVariable("id", partyOrgAuthPo.getId());
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ORGAUTH.getCode(), StateEnum.ERROR_ORGAUTH.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "删除", notes = "删除分级管理信息")
	@Override
	public APIResult<Void> remove(@ApiParam(name = "orgAuthIds", value = "组织分级ID数组", required = true) @RequestParam(name = "orgAuthIds", required = true) String[] orgAuthIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The ids are passed straight to the domain delete; a failure on any of them lands in
			// the error result instead of the success message.
			PartyOrgAuth partyOrgAuthDomain = partyOrgAuthRepository.newInstance();
			partyOrgAuthDomain.deleteByIds(orgAuthIds);
			result.setMessage("删除分级管理信息成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ORGAUTH.getCode(), StateEnum.ERROR_ORGAUTH.getText(), e);
		}
		return result;
	}
}
