/*
 * Exposes serial-number definitions (IdentityPo records looked up by id or alias) as service
 * operations: listing, lookup, save, delete, trial runs, next-number generation and rollback.
 * Every method follows one shape: build an APIResult, delegate to the injected IdentityRepository
 * or to an Identity domain object it creates, fill in data and a message, and on any exception
 * pass the result to setExceptionResult with a StateEnum code instead of letting the exception
 * escape. Writes go through Identity instances obtained from newInstance, while reads call the
 * repository directly. The repository is the only state the methods share.
 */
package com.lc.ibps.cloud.identifier.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.common.system.domain.Identity;
import com.lc.ibps.common.system.persistence.entity.IdentityPo;
import com.lc.ibps.common.system.repository.IdentityRepository;
import com.lc.ibps.identifier.api.IIdentifierMgrService;
import com.lc.ibps.identifier.api.IIdentifierService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags="编号中心",value="流水号")
@Service
public class IdentityProvider extends GenericProvider implements IIdentifierService,IIdentifierMgrService {

	/**
	 * Every operation goes through this repository, so it must be injected before any call.
	 */
	@Resource
	private IdentityRepository identityRepository;

	@ApiOperation(value ="流水号列表", notes = "根据传入参数查询，并返回流水号列表")
	@Override
	public APIResult<APIPageList<IdentityPo>> query(@ApiParam(name="request", value="传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<IdentityPo>> result = new APIResult<>();
		try {
			// Both getQueryFilter and getAPIPageList are inherited helpers: the request becomes a
			// QueryFilter, and the returned rows are wrapped as a page.
			QueryFilter queryFilter = getQueryFilter(request);
			List<IdentityPo> data = identityRepository.query(queryFilter);	
			APIPageList<IdentityPo> pageData = getAPIPageList(data);
				
			result.setData(pageData);
			result.setMessage("流水号数据查询成功！");
		}catch (Exception e) {
			// Any failure, including while building the filter, produces an error result with the
			// general identifier code rather than an exception.
			setExceptionResult(result, StateEnum.ERROR_IDENTITIFIER.getCode(), StateEnum.ERROR_IDENTITIFIER.getText(), e);
		}
		return result;
	}

	@ApiOperation(value ="获取流水号数据", notes = "根据id获取流水号数据")
	@Override
	public APIResult<IdentityPo> get(@ApiParam(name="id", value="流水号ID", required = true) @RequestParam(name = "id",required = true) String id) {
		APIResult<IdentityPo> result = new APIResult<>();
		try {
		    // The success message is set whether or not a record was found, so callers must check
		    // data for an empty result.
		    IdentityPo identityPo = this.identityRepository.get(id);
			result.setData(identityPo);
			result.setMessage("流水号查询成功");
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_IDENTITIFIER.getCode(), StateEnum.ERROR_IDENTITIFIER.getText(), e);
		}
		return result;
	}

	@ApiOperation(value ="获取流水号数据", notes = "根据别名（alias）获取流水号数据")
	@Override
	public APIResult<IdentityPo> getByAlias(@ApiParam(name="alias", value="流水号别名", required = true) @RequestParam(name = "alias",required = true) String alias) {
		APIResult<IdentityPo> result = new APIResult<>();
		try {
		    // As in get, a missing alias still yields the success message, and data holds whatever
		    // getPoByAlias returned.
		    IdentityPo identityPo = this.identityRepository.getPoByAlias(alias);
			result.setData(identityPo);
			result.setMessage("流水号查询成功");
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_IDENTITIFIER.getCode(), StateEnum.ERROR_IDENTITIFIER.getText(), e);
		}
		return result;
	}

	@ApiOperation(value ="流水号保存", notes = "根据传入数据，保存流水号")
	@Override
	public APIResult<Void> save(@ApiParam(name="identityPo", value="流水号对象", required = true) @RequestBody(required = true) IdentityPo identityPo) {
		APIResult<Void> result = new APIResult<>();	
		// toString is evaluated before the try block, so a failure here is not turned into an
		// error result.
		logger.info("identityPo: {}",identityPo.toString());
		try {
			// The check takes the alias first and then the id, and runs before newInstance and
			// save, so an exception from it stops the save.
			this.identityRepository.isExistByIdAndAlias(identityPo.getAlias(),identityPo.getId());
			Identity identity = identityRepository.newInstance(identityPo);
			identity.save();

			// The id is read from the incoming object after saving, so a newly assigned id is only
			// returned if save writes it back into identityPo.
			result.addVariable("id",identityPo.getId());
			result.setMessage("流水号保存成功");
		}catch (BaseException e) {
			setExceptionResult(result, StateEnum.ERROR_IDENTITIFIER_EXIST.getCode(), StateEnum.ERROR_IDENTITIFIER_EXIST.getText(), e);
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_IDENTITIFIER.getCode(), StateEnum.ERROR_IDENTITIFIER.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="删除", notes = "删除流水号") 
	@Override
	public APIResult<Void> remove(@ApiParam(name="ids", value="流水号id数组", required = true) @RequestParam(name = "ids",required = true) String[] ids) {
		APIResult<Void> result = new APIResult<>();
		try {
			// A blank Identity only serves as the handle for the bulk delete. The ids are passed
			// as received, so duplicate or unknown ids are left to deleteByIds.
			Identity identity = this.identityRepository.newInstance();
			identity.deleteByIds(ids);
			result.setMessage("删除流水号成功");
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_IDENTITIFIER.getCode(), StateEnum.ERROR_IDENTITIFIER.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value ="流水号测试", notes = "根据传入数据，测试流水号")
	@Override
	public APIResult<String> test(@ApiParam(name="identityPo", value="测试的数据", required = true) @RequestBody(required = true) IdentityPo identityPo) {
		APIResult<String> result = new APIResult<>();	
		logger.info("identityPo: {}",identityPo.toString());
		
		try {
			// The string from testAlways becomes the data. Unlike the other operations, no message
			// is set on success, and failures use ERROR_IDENTITIFIER_TEST.
			String always = this.identityRepository.testAlways(identityPo);
			result.setData(always);
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_IDENTITIFIER_TEST.getCode(), StateEnum.ERROR_IDENTITIFIER_TEST.getText(), e);
		}
		
		return result;
	}
	
	@ApiOperation(value ="获取流水号选择器数据", notes = "获取流水号选择器数据")
	public APIResult<APIPageList<IdentityPo>> querySelectorData(@ApiParam(name="request", value="传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<IdentityPo>> result = new APIResult<>();
		try {
			QueryFilter queryFilter = getQueryFilter(request);

			String queryName = RequestUtil.getString(request, "queryName");
			// For example, queryName "order" adds name_ LIKE "%order%", which matches any name
			// containing it. A null or empty value adds no condition, so the request's filter
			// alone decides the rows.
			if (StringUtil.isNotEmpty(queryName)) {
				queryFilter.addFilter("name_", "%"+queryName+"%", QueryOP.LIKE);
			}

			List<IdentityPo> data = identityRepository.query(queryFilter);
			APIPageList<IdentityPo> pageData = getAPIPageList(data);
				
			result.setData(pageData);
			result.setMessage("流水号数据查询成功！");
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_IDENTITIFIER.getCode(), StateEnum.ERROR_IDENTITIFIER.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value ="获取流水号所有数据", notes = "获取流水号所有数据")
	public APIResult<List<IdentityPo>> findAll() {
		APIResult<List<IdentityPo>> result = new APIResult<>();
		try {
			// This returns the full list with no filter or paging.
			List<IdentityPo> identityList = identityRepository.findAll();
			result.setData(identityList);
			result.setMessage("流水号数据查询成功！");
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_IDENTITIFIER.getCode(), StateEnum.ERROR_IDENTITIFIER.getText(), e);
		}
		return result;
	}

	@ApiOperation(value ="获取下一个流水号编号", notes = "获取下一个流水号编号")
	@Override
	public APIResult<String> getNextIdByAlias(@ApiParam(name="alias", value="别名", required = true) @RequestParam(name = "alias",required = true) String alias) {
		APIResult<String> result = new APIResult<>();
		try {
			// The value from nextNo goes into data unchanged. If nextNo throws, for example for an
			// unknown alias, an error result is returned instead.
			String nextId = identityRepository.nextNo(alias);
			result.setData(nextId);
			result.setMessage("流水号生成成功！");
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_IDENTITIFIER.getCode(), StateEnum.ERROR_IDENTITIFIER.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value ="测试获取下一个流水号编号", notes = "测试获取下一个流水号编号，表单预览时使用该请求")
	@Override
	public APIResult<String> testGetNextIdByAlias(@ApiParam(name="alias", value="别名", required = true) @RequestParam(name = "alias",required = true) String alias) {
		APIResult<String> result = new APIResult<>();
		try {
			// This mirrors getNextIdByAlias but calls testNextNo. Its annotation marks it as the
			// call made during form preview.
			String nextId = identityRepository.testNextNo(alias);
			result.setData(nextId);
			result.setMessage("流水号生成成功！");
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_IDENTITIFIER.getCode(), StateEnum.ERROR_IDENTITIFIER.getText(), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value ="回滚流水号编号", notes = "回滚流水号编号")
	public APIResult<Void> recoverByAlias(@ApiParam(name="alias", value="别名", required = true) @RequestParam(name = "alias",required = true) String alias) {
		APIResult<Void> result = new APIResult<>();
		try {
			IdentityPo po = identityRepository.getPoByAlias(alias);
			// The record is looked up by alias first. BeanUtils.isNotEmpty decides between
			// recovering and failing.
			if(BeanUtils.isNotEmpty(po)) {
				Identity identity = identityRepository.newInstance(po);
				identity.recover();
			} else {
				// The catch below handles this exception. An alias with no record, such as "abc",
				// therefore yields an ERROR_IDENTITIFIER result whose exception carries the
				// message 流水号不存在.
				throw new BaseException("流水号不存在");
			}
			result.setMessage("流水号回滚成功！");
		}catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_IDENTITIFIER.getCode(), StateEnum.ERROR_IDENTITIFIER.getText(), e);
		}
		return result;
	}

}
