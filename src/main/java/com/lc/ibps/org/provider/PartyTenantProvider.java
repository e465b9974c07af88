/*
 * Serves tenant records: paged query, full listing, single fetch, save, expiry update, deletion
 * and base-data initialisation. Reads go straight to PartyTenantRepository. Writes go through a
 * PartyTenant domain object that the repository creates, either from the submitted data or without
 * data when only ids are acted on. Save also loads the linked org entity through
 * PartyEntityRepository to copy its path onto the tenant. Every method catches any Exception and
 * passes it to setExceptionResult with the ERROR_TENANT code and text, so failures come back
 * inside the APIResult rather than being thrown.
 */
package com.lc.ibps.org.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.org.api.IPartyTenantMgrService;
import com.lc.ibps.org.api.IPartyTenantService;
import com.lc.ibps.org.party.domain.PartyTenant;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyTenantPo;
import com.lc.ibps.org.party.persistence.helper.PartyTenantBuilder;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyTenantRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = "租户管理", value = "租户数据")
@Service
public class PartyTenantProvider extends GenericProvider implements IPartyTenantService, IPartyTenantMgrService {

	/**
	 * Used for all tenant reads, the existence checks in save, and creating PartyTenant domain
	 * objects.
	 */
	@Resource
	private PartyTenantRepository partyTenantRepository;

	/**
	 * Used only by save, to load the org entity named by the tenant's orgId.
	 */
	@Resource
	private PartyEntityRepository partyEntityRepository;

	@ApiOperation(value = "租户列表(分页)", notes = "根据传入参数查询，并返回租户列表")
	@Override
	public APIResult<APIPageList<PartyTenantPo>> query(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<PartyTenantPo>> result = new APIResult<APIPageList<PartyTenantPo>>();
		try {
			// GenericProvider turns the request into a QueryFilter, and getAPIPageList wraps the
			// built list into the paged payload.
			QueryFilter queryFilter = getQueryFilter(request);
			List<PartyTenantPo> partyTenantList = this.partyTenantRepository.query(queryFilter);
			PartyTenantBuilder.build(partyTenantList);
			APIPageList<PartyTenantPo> pageList = getAPIPageList(partyTenantList);
			result.setData(pageList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(), StateEnum.ERROR_TENANT.getText(), e);
		}

		return result;
	}

	@Override
	@ApiOperation(value = "获取所有租户", notes = "获取所有租户")
	public APIResult<List<PartyTenantPo>> findAll() {
		APIResult<List<PartyTenantPo>> result = new APIResult<List<PartyTenantPo>>();
		try {
			// Unlike query and get, this list is returned without passing through
			// PartyTenantBuilder.build.
			List<PartyTenantPo> datas = this.partyTenantRepository.findAll();
			result.setData(datas);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(), StateEnum.ERROR_TENANT.getText(), e);
		}

		return result;
	}

	@ApiOperation(value = "获取租户数据", notes = "根据id获取租户数据")
	@Override
	public APIResult<PartyTenantPo> get(
			@ApiParam(name = "id", value = "租户id", required = true) @RequestParam(name = "id", required = true) String id) {

		APIResult<PartyTenantPo> result = new APIResult<PartyTenantPo>();
		try {
			// The fetched record goes through PartyTenantBuilder.build before it is set as the
			// result data.
			PartyTenantPo data = this.partyTenantRepository.get(id);
			PartyTenantBuilder.build(data);
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(), StateEnum.ERROR_TENANT.getText(), e);
		}

		return result;
	}

	@Override
	@ApiOperation(value = "租户保存", notes = "根据传入数据，保存租户")
	public APIResult<Void> save(
			@ApiParam(name = "partyTenantPo", value = "租户对象", required = true) @RequestBody(required = true) PartyTenantPo data) {

		APIResult<Void> result = new APIResult<Void>();
		try {
			// Both existence checks, by tenant key and by orgId, also receive the tenant's own id,
			// and both run before any write; if either throws, the catch reports the tenant error
			// and nothing is saved.
			this.partyTenantRepository.isExistByTenantKey(data.getKey(), data.getId());
			this.partyTenantRepository.isExistByOrgId(data.getOrgId(), data.getId());
			// If this lookup returns null, the getPath call throws a NullPointerException and the
			// save ends in the error result.
			PartyEntityPo entityData = this.partyEntityRepository.get(data.getOrgId());
			data.setOrgPath(entityData.getPath());
			// The stored tenantId is looked up from orgId, not taken from the submitted data, so
			// any incoming tenantId is overwritten.
			String tenantId = this.partyTenantRepository.getTenantIdByOrgId(data.getOrgId());
			data.setTenantId(tenantId);
			// The domain object is built only after orgPath and tenantId have been set on data, so
			// save sees both.
			PartyTenant partyTenant = this.partyTenantRepository.newInstance(data);
			partyTenant.save();

			// The id is read from data after save has run and is returned to the caller as the
			// "id" variable.
			result.addVariable("id", data.getId());
			result.setMessage("租户数据保存成功！");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(), StateEnum.ERROR_TENANT.getText(), e);
		}

		return result;
	}

	@Override
	@ApiOperation(value = "设置租户过期时间", notes = "设置租户过期时间")
	public APIResult<Void> updateExpiredTime(
			@ApiParam(name = "id", value = "租户id", required = true) @RequestParam(name = "id", required = true) String id,
			@ApiParam(name = "expiredTime", value = "过期时间", required = true) @RequestParam(name = "expiredTime", required = true) Date expiredTime) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// A domain object created without data is enough here, because updateExpiredTime
			// receives the target tenant's id directly.
			PartyTenant partyTenant = (PartyTenant) this.partyTenantRepository.newInstance();
			partyTenant.updateExpiredTime(id, expiredTime);
			result.setMessage("更新租户成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(), StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value = "删除", notes = "删除租户")
	public APIResult<Void> remove(
			@ApiParam(name = "ids", value = "租户id数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {

		APIResult<Void> result = new APIResult<Void>();
		try {
			// As in updateExpiredTime, the domain object is created without data, and the ids
			// array alone picks which tenants are deleted.
			PartyTenant partyTenant = this.partyTenantRepository.newInstance();
			partyTenant.deleteByIds(ids);
			result.setMessage("删除租户成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(), StateEnum.ERROR_TENANT.getText(), e);
		}

		return result;
	}

	/**
	 * 初始化租户基础数据
	 *
	 * @param id
	 * @return APIResult
	 */
	@ApiOperation(value = "初始化租户基础数据", notes = "初始化租户基础数据")
	@Override
	public APIResult<Void> initialized(
			@ApiParam(name = "id", value = "租户id", required = true) @RequestParam(name = "id", required = true) String id) {

		APIResult<Void> result = new APIResult<Void>();
		try {
			// Which tenant's base data is initialised depends only on the id passed to
			// initialized; the domain object is created without data.
			PartyTenant partyTenant = this.partyTenantRepository.newInstance();
			partyTenant.initialized(id);
			result.setMessage("保存初始化租户基础数据成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(), StateEnum.ERROR_TENANT.getText(), e);
		}

		return result;
	}

}
