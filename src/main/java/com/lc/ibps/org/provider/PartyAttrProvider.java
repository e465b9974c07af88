/*
 * Serves party attributes over the service interfaces: paged queries, lookups by type, party type
 * or user, single reads, save and delete. Reads go to PartyAttrRepository, and load also pulls the
 * attribute's options from PartyAttrOptRepository. Writes go through a PartyAttr domain object
 * that the repository creates. Every method catches any exception and turns it into an ERROR_ATTR
 * error result, so failures reach the caller as result state, not as thrown exceptions.
 */
package com.lc.ibps.org.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.org.api.IPartyAttrMgrService;
import com.lc.ibps.org.api.IPartyAttrService;
import com.lc.ibps.org.party.domain.PartyAttr;
import com.lc.ibps.org.party.persistence.entity.PartyAttrOptPo;
import com.lc.ibps.org.party.persistence.entity.PartyAttrPo;
import com.lc.ibps.org.party.repository.PartyAttrOptRepository;
import com.lc.ibps.org.party.repository.PartyAttrRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = "参与者属性管理", value = "参与者属性数据")
@Service
public class PartyAttrProvider extends GenericProvider implements IPartyAttrService, IPartyAttrMgrService{
	/**
	 * Serves reads and validation, and creates the PartyAttr instances that do the writes.
	 */
	@Resource
	private PartyAttrRepository partyAttrRepository;
	/**
	 * Used only by load to attach options.
	 */
	@Resource
	private PartyAttrOptRepository partyAttrOptRepository;

	@ApiOperation(value = "参与者属性管理列表(分页)",notes = "根据传入参数查询，并返回参与者属性管理列表")
	@Override
	public APIResult<APIPageList<PartyAttrPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)@RequestBody(required = true)APIRequest request) {
		APIResult<APIPageList<PartyAttrPo>> result = new APIResult<APIPageList<PartyAttrPo>>();
		try {
			// Parameters are logged only when present; otherwise an empty string is logged.
			logger.info("com.lc.ibps.org.provider.PartyAttrProvider.query()--->params={}",BeanUtils.isNotEmpty(request.getParameters())?request.getParameters().toString():"");
			// The paging and filter settings in the request become a QueryFilter, and
			// getAPIPageList wraps the returned rows as a page.
			QueryFilter queryFilter = getQueryFilter(request);
			List<PartyAttrPo> list = partyAttrRepository.query(queryFilter);
			APIPageList<PartyAttrPo> pageList = this.getAPIPageList(list);
			result.setData(pageList);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ATTR.getCode(), StateEnum.ERROR_ATTR.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "查询扩展属性",notes = "根据PartyType跟Type查询参与者属性列表")
	@Override
	public APIResult<List<PartyAttrPo>> findByTypeAndPartyType(
			@ApiParam(name = "type",value = "参与者属性类型",required=false) @RequestParam(name = "type",required=false) String type,
			@ApiParam(name = "partyType",value = "参与者类型",required=true) @RequestParam(name = "partyType",required=true) String partyType) {
		APIResult<List<PartyAttrPo>> result = new APIResult<List<PartyAttrPo>>();
		try {
			// type is optional and may reach the repository as null, while partyType is required.
			List<PartyAttrPo> partyAttrPos = partyAttrRepository.findByTypeAndPartyType(type, partyType);
			result.setData(partyAttrPos);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ATTR.getCode(), StateEnum.ERROR_ATTR.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据用户ID查询扩展属性(编辑页面)",notes = "根据用户ID查询扩展属性(编辑页面)")
	@Override
	public APIResult<List<PartyAttrPo>> findByPartyTypeUserId4Edit(
			@ApiParam(name = "partyType",value = "参与者类型",required=false) @RequestParam(name = "partyType",required=false,defaultValue = "employee") String partyType,
			@ApiParam(name = "userId",value = "用户id",required=true) @RequestParam(name = "userId",required=true) String userId) {
		APIResult<List<PartyAttrPo>> result = new APIResult<List<PartyAttrPo>>();
		try {
			List<PartyAttrPo> partyAttrs = partyAttrRepository.findByPartyTypeUserId4Edit(partyType, userId);
			result.setData(partyAttrs);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ATTR.getCode(), StateEnum.ERROR_ATTR.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据用户ID查询扩展属性(查询页面)",notes = "根据用户ID查询扩展属性(查询页面)")
	@Override
	public APIResult<List<PartyAttrPo>> findByPartyTypeUserId4Get(
			@ApiParam(name = "partyType", value = "参与者类型", required = false) @RequestParam(name = "partyType", required = false, defaultValue = "employee") String partyType,
			@ApiParam(name = "userId", value = "用户id", required = true) @RequestParam(name = "userId", required = true) String userId) {
		APIResult<List<PartyAttrPo>> result = new APIResult<List<PartyAttrPo>>();
		try {
			List<PartyAttrPo> partyAttrs = partyAttrRepository.findByPartyTypeUserId4Get(partyType, userId);
			result.setData(partyAttrs);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ATTR.getCode(), StateEnum.ERROR_ATTR.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取参与者属性信息",notes = "根据传入id查询，并返回参与者属性信息")
	@Override
	public APIResult<PartyAttrPo> get(@ApiParam(name = "attrId", value = "查询id", required = true)@RequestParam(name = "attrId", required = true) String attrId) {
		APIResult<PartyAttrPo> result = new APIResult<PartyAttrPo>();
		try {
			// A missing id gives a success result whose data is whatever the repository returns,
			// not an error.
			PartyAttrPo po = partyAttrRepository.get(attrId);
			result.setData(po);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ATTR.getCode(), StateEnum.ERROR_ATTR.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取参与者属性信息",notes = "根据传入id查询，并返回参与者属性信息,加载了选项数据")
	@Override
	public APIResult<PartyAttrPo> load(@ApiParam(name = "attrId", value = "查询id", required = true)@RequestParam(name = "attrId", required = true) String attrId) {
		APIResult<PartyAttrPo> result = new APIResult<PartyAttrPo>();
		try {
			PartyAttrPo po = partyAttrRepository.get(attrId);
			// Options are fetched only when the attribute is found. Otherwise the result carries
			// the empty or null value without options.
			if(BeanUtils.isNotEmpty(po)){
				List<PartyAttrOptPo> options = partyAttrOptRepository.findByAttrId(attrId);
				po.setOptions(options);
			}
			result.setData(po);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ATTR.getCode(), StateEnum.ERROR_ATTR.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "保存",notes = "保存参与者属性信息")
	@Override
	public APIResult<Void> save(@ApiParam(name = "partyAttrPo", value = "参数", required = true)@RequestBody(required = true) PartyAttrPo partyAttrPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.org.provider.PartyAttrProvider.save()--->partyAttrPo: {}",partyAttrPo.toString());
			// The key must be one or more letters, digits or underscores: "dept_code1" passes,
			// while "dept-code" or an empty key fails. A null key throws inside the try and also
			// ends up as an error result.
			Pattern pattern = Pattern.compile("^\\w+$");
			Matcher mt = pattern.matcher(partyAttrPo.getKey());
			if(!mt.matches()){
				throw new BaseException("业务主键输入错误，格式：由字母、数字、下划线组成，请重新输入！");
			}
			// verify is called with both id and key before anything is written. If it throws, save
			// is never reached.
			partyAttrRepository.verify(partyAttrPo.getId(),partyAttrPo.getKey());
			PartyAttr partyAttr = partyAttrRepository.newInstance(partyAttrPo);
			partyAttr.save();
			result.setMessage("保存参与者属性信息成功");
			// The id is read from partyAttrPo after save has run, so it reflects that object's
			// state at that point.
			result.addVariable("id", partyAttrPo.getId());
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ATTR.getCode(), StateEnum.ERROR_ATTR.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "删除",notes = "删除参与者属性信息")
	@Override
	public APIResult<Void> remove(@ApiParam(name = "attrIds", value = "参数", required = true)@RequestParam(name = "attrIds", required = true) String[] attrIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// canDelete checks the whole id array first. If it throws, no record is deleted.
			partyAttrRepository.canDelete(attrIds);
			// No entity is passed here, because deletion needs only the ids.
			PartyAttr partyAttr = partyAttrRepository.newInstance();
			partyAttr.deleteByIds(attrIds);
			result.setMessage("删除参与者属性信息成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ATTR.getCode(), StateEnum.ERROR_ATTR.getText(), e);
		}
		return result;
	}

	

	
}
