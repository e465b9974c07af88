/*
 * Serves employee data and employee membership changes as a service behind the employee
 * interfaces. Read methods build a QueryFilter from the request and run a PartyEmployeeRepository
 * query. They wrap the rows in an APIResult, sometimes as a page, and some first add org path
 * names or main-post and principal flags through relation lookups. Write methods get a fresh
 * PartyEmployee domain object from the repository and hand the ids to it. Every public method
 * catches exceptions and reports them through setExceptionResult with the ERROR_EMPLOYEE code, so
 * callers read failures from the result instead of catching them. Several queries bracket the
 * repository call with setQueryOrgPath and removeQueryOrgPath.
 */
package com.lc.ibps.org.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.api.org.exception.OrgException;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.cloud.redis.config.AppConfig;
import com.lc.ibps.cloud.redis.utils.RedisUtil;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.common.vo.AddOrgManagerVo;
import com.lc.ibps.common.vo.AddOrgUserVo;
import com.lc.ibps.common.vo.AddPositionUserVo;
import com.lc.ibps.common.vo.AddUnderVo;
import com.lc.ibps.org.api.IPartyEmployeeMgrService;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.auth.persistence.entity.UserSecurityPo;
import com.lc.ibps.org.auth.repository.UserSecurityRepository;
import com.lc.ibps.org.party.builder.PartyEntityBuilder;
import com.lc.ibps.org.party.builder.PartyParamsValidator;
import com.lc.ibps.org.party.builder.PartyRoleBuilder;
import com.lc.ibps.org.party.builder.PartyUserGroupBuilder;
import com.lc.ibps.org.party.domain.PartyEmployee;
import com.lc.ibps.org.party.persistence.entity.PartyAttrPo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.persistence.entity.PartyRelPo;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.persistence.helper.PartyEmlpoyeeValidator;
import com.lc.ibps.org.party.persistence.vo.PartyEmployeeVo;
import com.lc.ibps.org.party.repository.DefaultPartyUserRepository;
import com.lc.ibps.org.party.repository.PartyAttrRepository;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyGroupRepository;
import com.lc.ibps.org.party.repository.PartyOrgRepository;
import com.lc.ibps.org.party.repository.PartyPositionRepository;
import com.lc.ibps.org.party.repository.PartyRelRepository;
import com.lc.ibps.org.party.repository.PartyRoleRepository;
import com.lc.ibps.org.party.repository.PartyTenantRepository;
import com.lc.ibps.org.party.repository.PartyUserGroupRepository;
import com.lc.ibps.org.party.repository.PartyUserRepository;
import com.lc.ibps.org.vo.IdKeyVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Each endpoint returns a fresh APIResult it builds itself, and the class keeps no per-request
 * state in its own fields; the org-path switch lives on the repository.
 */
@Api(tags = "员工管理", value = "员工数据")
@Service
public class PartyEmployeeProvider extends GenericProvider implements IPartyEmployeeService, IPartyEmployeeMgrService {

	/**
	 * Used only to build the Redis key of the login retry counter that is cleared when a user is
	 * activated.
	 */
	@Resource
	private AppConfig appConfig;

	@Resource
	private DefaultPartyUserRepository defaultPartyUserRepository;
	@Resource
	private PartyEntityRepository partyEntityRepository;
	@Resource
	private PartyEmployeeRepository partyEmployeeRepository;
	@Resource
	private PartyRelRepository partyRelRepository;
	@Resource
	private PartyOrgRepository partyOrgRepository;
	@Resource
	private PartyPositionRepository partyPositionRepository;
	@Resource
	private PartyRoleRepository partyRoleRepository;
	@Resource
	private PartyUserRepository partyUserRepository;
	@Resource
	private UserSecurityRepository userSecurityRepository;
	@Resource
	private PartyTenantRepository partyTenantRepository;
	@Resource
	private PartyAttrRepository partyAttrRepository;
	@Resource
	private PartyUserGroupRepository partyUserGroupRepository;
	@Resource
	private PartyGroupRepository partyGroupRepository;
	/**
	 * Used only by queryByRoleId to turn a role id into the ids of that role's users.
	 */
	@Resource
	private IPartyUserService defaultPartyUserService;

	/**
	 * Paged employee query that honours the employeeIds and positionId request parameters; the
	 * positions value handleParams may return is ignored here.
	 */
	@ApiOperation(value = "员工列表", notes = "根据传入参数查询，并返回员工列表")
	@Override
	public APIResult<APIPageList<PartyEmployeePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {

		APIResult<APIPageList<PartyEmployeePo>> result = new APIResult<APIPageList<PartyEmployeePo>>();

		try {
			QueryFilter queryFilter = getQueryFilter(request);
			handleParams("query", request, queryFilter);
			// The org-path switch is turned on just for this query and turned off right after it,
			// so it does not leak into other repository calls.
			partyEmployeeRepository.setQueryOrgPath();
			List<PartyEmployeePo> list = partyEmployeeRepository.query(queryFilter);
			partyEmployeeRepository.removeQueryOrgPath();
			APIPageList<PartyEmployeePo> apiPageData = getAPIPageList(list);
			result.setData(apiPageData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "员工列表(带组织名称)", notes = "根据传入参数查询，并返回员工列表(带组织名称)")
	@Override
	public APIResult<APIPageList<PartyEmployeePo>> queryWithOrg(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		// A null status makes the shared helper take the handleParams branch, so employeeIds,
		// positionId and the position flag parameter all take effect.
		return queryWithOrg(request, null, "queryWithOrg");
	}

	@ApiOperation(value = "组织人员列表", notes = "根据传入参数查询，并返回组织人员列表")
	@RequestMapping(value = "/queryOrgUser", method = RequestMethod.POST)
	public APIResult<APIPageList<PartyEmployeePo>> queryOrgUser(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		// Passing the DELETED status makes the helper exclude deleted users and skip handleParams,
		// so employeeIds and positionId parameters are not applied on this path.
		return queryWithOrg(request, UserStatus.DELETED.getValue(), "queryOrgUser");
	}

	@ApiOperation(value = "员工列表分页(带组织名称)", notes = "根据传入参数查询，并返回员工列表(带组织名称)")
	@Override
	public APIResult<APIPageList<PartyEmployeePo>> queryWithOrg4Position(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		// Paged query for position pickers that can narrow employees by attribute values sent with
		// the QA^ prefix before running queryWithOrgForPos and filling org path names.
		APIResult<APIPageList<PartyEmployeePo>> result = new APIResult<APIPageList<PartyEmployeePo>>();
		try {
			QueryFilter queryFilter = getQueryFilter(request);
			// The method name passed here only labels the log line; the returned position value is
			// not used.
			handleParams("queryWithOrgForPos", request, queryFilter);
			try {
				// Any failure while matching attributes, including no matching ids, is treated as
				// no match: the result goes back with no data and no error instead of the error
				// code.
				getUserIdByAttrValue(request, queryFilter);
			} catch (Exception e) {
				// 没有符合条件的参与者
				return result;
			}
			List<PartyEmployeePo> list = partyEmployeeRepository.queryWithOrgForPos(queryFilter);
			fillOrgName(list);
			APIPageList<PartyEmployeePo> apiPageData = getAPIPageList(list);
			result.setData(apiPageData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Restricts the filter to employees whose attributes match every QA^ parameter; with no such
	 * parameters the filter is left untouched.
	 */
	private void getUserIdByAttrValue(APIRequest request, QueryFilter queryFilter) {
		Map<String, Object> attrParams = RequestUtil.getMapByProfix(request, "QA^");
		if (BeanUtils.isNotEmpty(attrParams)) {
			List<String> ids = findByAttrKeyValue(attrParams, PartyType.EMPLOYEE.getValue());
			// Throwing here signals the caller to return an empty result, because an ID_ IN filter
			// with an empty list could not express "nothing matches".
			if (BeanUtils.isEmpty(ids)) {
				throw new BaseException("没有符合参与者属性的参与者ID");
			}
			queryFilter.addFilter("ID_", ids, QueryOP.IN);
		}
	}

	/**
	 * Starts from the ids of every party entity of the given type and intersects them with the
	 * matches of each attribute value. All values must match, even those in one key: {k: "a,b"}
	 * keeps only ids holding both a and b for k.
	 */
	private List<String> findByAttrKeyValue(Map<String, Object> map, String partyType) {
		PartyParamsValidator.paramValidateObject(map, "参数为空");

		List<String> entitys = this.getIds(this.partyEntityRepository.findByPartyType(partyType));
		List<PartyEntityPo> tmp = null;
		String[] mapValue = null;
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Each map value is cast to String and split on commas, so a non-string value raises
			// ClassCastException.
			mapValue = ((String) entry.getValue()).split(",");
			for (String value : mapValue) {
				// Empty pieces such as the middle of "a,,b" are skipped rather than matched
				// against an empty value.
				if (StringUtils.isNotEmpty(value)) {
					tmp = this.partyEntityRepository.findByAttrKeyValue(entry.getKey(), value, partyType);
					// retainAll keeps the starting order of the ids, so the result follows the
					// order of findByPartyType.
					entitys.retainAll(getIds(tmp));
				}
			}
		}
		return entitys;
	}

	/**
	 * Maps entities to their ids in list order, sizing the list up front.
	 */
	private List<String> getIds(List<PartyEntityPo> list) {
		List<String> ids = new ArrayList<String>(list.size());
		for (PartyEntityPo po : list) {
			ids.add(po.getId());
		}
		return ids;
	}

	/**
	 * Paged list of org managers; the manager relation type is passed as a named parameter for the
	 * repository query, and each row then gets its full org path name.
	 */
	@ApiOperation(value = "获取组织负责人列表", notes = "获取组织负责人列表")
	@Override
	public APIResult<APIPageList<PartyEmployeePo>> queryOrgManager(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {

		APIResult<APIPageList<PartyEmployeePo>> result = new APIResult<APIPageList<PartyEmployeePo>>();

		try {
			QueryFilter queryFilter = getQueryFilter(request);
			queryFilter.addParamsFilter("partyRelType", PartyRelType.ORG_MANAGER.key());
			List<PartyEmployeePo> list = partyEmployeeRepository.queryOrgManager(queryFilter);
			fillOrgName(list);
			APIPageList<PartyEmployeePo> apiPageData = getAPIPageList(list);
			result.setData(apiPageData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Paged list of employees without an org; the filter comes straight from the request with no
	 * parameter handling.
	 */
	@ApiOperation(value = "未分配组织的员工列表分页", notes = "根据传入参数查询，并返回未分配组织员工列表")
	@Override
	public APIResult<APIPageList<PartyEmployeePo>> queryWoutOrg(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {

		APIResult<APIPageList<PartyEmployeePo>> result = new APIResult<APIPageList<PartyEmployeePo>>();

		try {
			QueryFilter queryFilter = getQueryFilter(request);
			List<PartyEmployeePo> list = partyEmployeeRepository.queryWoutOrg(queryFilter);
			APIPageList<PartyEmployeePo> apiPageData = getAPIPageList(list);
			result.setData(apiPageData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Paged list of an employee's subordinates; MAIN_PID_ must be among the filter params or
	 * checkPid throws and the error result is returned.
	 */
	@ApiOperation(value = "员工下属列表分页", notes = "根据传入参数查询，并返回员工下属列表")
	@Override
	public APIResult<APIPageList<PartyEmployeePo>> queryUnder(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {

		APIResult<APIPageList<PartyEmployeePo>> result = new APIResult<APIPageList<PartyEmployeePo>>();

		try {
			QueryFilter queryFilter = getQueryFilter(request);
			checkPid(queryFilter, "MAIN_PID_");
			// The UNDER relation type tells the repository which relation links the two employees.
			queryFilter.addParamsFilter("partyRelType", PartyRelType.UNDER.key());
			partyEmployeeRepository.setQueryOrgPath();
			List<PartyEmployeePo> list = partyEmployeeRepository.queryUnder(queryFilter);
			partyEmployeeRepository.removeQueryOrgPath();
			APIPageList<PartyEmployeePo> apiPageData = getAPIPageList(list);
			result.setData(apiPageData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Checks only that a parameter with this name exists, matching case-insensitively (main_pid_
	 * passes for MAIN_PID_); its value is not checked.
	 */
	private void checkPid(QueryFilter queryFilter, String pid) {
		// 检查参数
		Map<String, Object> params = queryFilter.getParams();
		boolean mainPid = false;
		for (String key : params.keySet()) {
			if (pid.equalsIgnoreCase(key)) {
				mainPid = true;
				break;
			}
		}
		if (!mainPid) {
			// The exception is caught by the calling endpoint and turned into the ERROR_EMPLOYEE
			// result.
			throw new BaseException("参数[" + pid + "]为空！");
		}
	}

	/**
	 * Mirror of queryUnder: requires SUB_PID_ instead of MAIN_PID_ and uses the same UNDER
	 * relation to list superiors.
	 */
	@ApiOperation(value = "员工上级列表分页", notes = "根据传入参数查询，并返回员工上级列表")
	@Override
	public APIResult<APIPageList<PartyEmployeePo>> querySuperior(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {

		APIResult<APIPageList<PartyEmployeePo>> result = new APIResult<APIPageList<PartyEmployeePo>>();
		try {
			QueryFilter queryFilter = getQueryFilter(request);
			checkPid(queryFilter, "SUB_PID_");
			queryFilter.addParamsFilter("partyRelType", PartyRelType.UNDER.key());
			partyEmployeeRepository.setQueryOrgPath();
			List<PartyEmployeePo> list = partyEmployeeRepository.querySuperior(queryFilter);
			partyEmployeeRepository.removeQueryOrgPath();
			APIPageList<PartyEmployeePo> apiPageData = getAPIPageList(list);
			result.setData(apiPageData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取所有员工信息", notes = "获取所有员工信息")
	@Override
	public APIResult<List<PartyEmployeePo>> findAll() {
		APIResult<List<PartyEmployeePo>> result = new APIResult<List<PartyEmployeePo>>();
		try {
			List<PartyEmployeePo> list = this.partyEmployeeRepository.findAll();
			result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取员工信息", notes = "获取员工信息")
	@Override
	public APIResult<PartyEmployeePo> get(@ApiParam(name = "employeeId", value = "查询id", required = true) @RequestParam(name = "employeeId", required = true) String employeeId) {

		APIResult<PartyEmployeePo> result = new APIResult<PartyEmployeePo>();

		try {
			PartyEmployeePo partyEmployeePo = this.partyEmployeeRepository.get(employeeId);
			result.setData(partyEmployeePo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Assembles everything an employee edit view needs. The employee is the result data, and the
	 * user, security settings, attributes, org, positions, roles and groups go into named
	 * variables.
	 */
	@ApiOperation(value = "加载员工信息", notes = "加载员工信息")
	@Override
	public APIResult<PartyEmployeePo> load(@ApiParam(name = "employeeId", value = "查询id", required = true) @RequestParam(name = "employeeId", required = true) String employeeId) {

		APIResult<PartyEmployeePo> result = new APIResult<PartyEmployeePo>();

		try {
			PartyEmployeePo partyEmployeePo = null;
			PartyUserPo partyUser = null;
			PartyOrgPo partyOrg = null;

			partyEmployeePo = this.partyEmployeeRepository.get(employeeId);
			// The user record is fetched with the employee id, so the two records share one id.
			partyUser = this.partyUserRepository.get(employeeId);
			// 重新生成组织路径
			if (BeanUtils.isNotEmpty(partyEmployeePo) && StringUtil.isNotBlank(partyEmployeePo.getGroupID())) {
				partyOrg = this.partyOrgRepository.get(partyEmployeePo.getGroupID());
				if (BeanUtils.isNotEmpty(partyOrg)) {
					partyOrg.setPathName(PartyEntityBuilder.buildPathName(partyOrg.getId()));
				}
			}

			// The default security settings are global and do not depend on the employee.
			UserSecurityPo userSecurity = this.userSecurityRepository.getDefaultUserSecurity();
			List<PartyAttrPo> partyAttrs = this.partyAttrRepository.findByPartyTypeUserId4Edit(PartyType.EMPLOYEE.getValue(), employeeId);
			// 重新从关系表中获取，因为判断是否主岗位和负责人
			List<PartyPositionPo> partyPositions = null;
			// Positions are a comma-separated id string on the employee; with none, partyPositions
			// stays null rather than empty.
			if (BeanUtils.isNotEmpty(partyEmployeePo) && StringUtil.isNotBlank(partyEmployeePo.getPositions())) {
				List<String> ids = Arrays.asList(partyEmployeePo.getPositions().split(","));
				partyPositions = this.partyPositionRepository.queryWithOrgByIds(ids, employeeId, PartyRelType.MAIN_POST, PartyRelType.PRINCIPAL);
				// The query alone does not mark which position is the main post or where the
				// employee is principal, so each position is checked again against the relation
				// table.
				setMainPostAndPrincipal(employeeId, partyPositions);
			}
			List<PartyRolePo> partyRoles = this.partyRoleRepository.findRoleByUID(employeeId);
			List<PartyGroupPo> partyGroups = null;
			List<PartyUserGroupPo> ugList = this.partyUserGroupRepository.findByUserId(employeeId);
			// With no user-group links, the raw empty list from the repository is returned as
			// partyGroups.
			if (BeanUtils.isNotEmpty(ugList)) {
				List<String> ids = new ArrayList<String>();
				for (PartyUserGroupPo ug : ugList) {
					ids.add(ug.getGroupId());
				}
				partyGroups = this.partyGroupRepository.findByIds(ids);
				// Converts the group entities to user-group objects by a JSON round trip,
				// replacing the link list so the partyGroups variable carries group data, not the
				// raw links.
				ugList = PartyUserGroupPo.fromJsonArrayString(JacksonUtil.toJsonString(partyGroups));
				PartyUserGroupBuilder.build(ugList, employeeId);
			}
			// If the employee does not exist, data is empty but the other variables are still
			// filled from lookups by the same id.
			result.setData(partyEmployeePo);
			result.addVariable("partyUser", partyUser);
			result.addVariable("userSecurity", userSecurity);
			result.addVariable("partyAttrs", partyAttrs);
			result.addVariable("partyOrg", partyOrg);
			result.addVariable("partyPositions", partyPositions);
			result.addVariable("partyRoles", partyRoles);
			result.addVariable("partyGroups", ugList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Sets "Y" or "N" on each position for the main post and principal relations, costing two
	 * relation lookups per position (three positions mean six lookups).
	 */
	private void setMainPostAndPrincipal(String employeeId, List<PartyPositionPo> partyPositions) {
		for (PartyPositionPo partyPositionPo : partyPositions) {
			partyPositionPo.setIsMainPost(isPartyRelBiz(partyPositionPo.getId(), employeeId, PartyRelType.MAIN_POST) ? "Y" : "N");
			partyPositionPo.setIsPrincipal(isPartyRelBiz(partyPositionPo.getId(), employeeId, PartyRelType.PRINCIPAL) ? "Y" : "N");
		}
	}

	/**
	 * Unlike load, this single repository call returns the employee with org data and adds no
	 * variables.
	 */
	@ApiOperation(value = "获取员工信息附带组织名称", notes = "获取员工信息附带组织名称")
	@Override
	public APIResult<PartyEmployeePo> getWithOrg(@ApiParam(name = "employeeId", value = "查询id", required = true) @RequestParam(name = "employeeId", required = true) String employeeId) {

		APIResult<PartyEmployeePo> result = new APIResult<PartyEmployeePo>();
		try {
			PartyEmployeePo partyEmployeePo = this.partyEmployeeRepository.getWithOrg(employeeId);
			result.setData(partyEmployeePo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Returns only the ids of the org's employees, in repository order; an org with none gives an
	 * empty list.
	 */
	@ApiOperation(value = "获取员工id集合", notes = "根据组织id获取员工id集合")
	@Override
	public APIResult<List<String>> findByOrgId(@ApiParam(name = "orgId", value = "组织id", required = true) @RequestParam(name = "orgId", required = true) String orgId) {
		APIResult<List<String>> result = new APIResult<List<String>>();
		try {
			List<PartyEmployeePo> es = this.partyEmployeeRepository.findByOrgId(orgId);
			List<String> userIds = new ArrayList<String>();
			for (PartyEmployeePo e : es) {
				userIds.add(e.getId());
			}
			result.setData(userIds);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}

		return result;
	}

	/**
	 * Paged employees holding a role; the roleId comes from the request parameters and the
	 * remaining parameters still build the filter.
	 */
	@ApiOperation(value = "获取角色人员数据", notes = "获取角色人员数据")
	@Override
	public APIResult<APIPageList<PartyEmployeePo>> queryByRoleId(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) throws Exception {
		APIResult<APIPageList<PartyEmployeePo>> result = new APIResult<APIPageList<PartyEmployeePo>>();

		try {
			String roleId = null;
			List<APIRequestParameter> parameters = request.getParameters();
			for (APIRequestParameter apiRequestParameter : parameters) {
				// Keys are trimmed and compared case-insensitively; if several match, the last one
				// wins, and with none roleId stays null.
				if ("roleId".equalsIgnoreCase(apiRequestParameter.getKey().trim())) {
					roleId = apiRequestParameter.getValue();
				}
			}
			logger.debug(
					"com.lc.ibps.platform.org.controller.PartyRoleController.queryUsersByRoleId()--->roleId=" + roleId);
			QueryFilter queryFilter = getQueryFilter(request);
			String ids = defaultPartyUserService.findUserByRoleId(roleId);
			// When the role has no users the data is left unset, so the caller gets a success
			// result with no page instead of an empty page.
			if (StringUtil.isNotBlank(ids)) {
				queryFilter.addFilter("ID_", ids, QueryOP.IN);
				List<PartyEmployeePo> list = partyEmployeeRepository.query(queryFilter);
				// Marks each employee with how it relates to the role before paging.
				list = PartyRoleBuilder.buildPartyEmployeeSource(list, roleId);
				APIPageList<PartyEmployeePo> employeeList = getAPIPageList(list);
				result.setData(employeeList);
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Batch delete of employees with their related data.
	 */
	@ApiOperation(value = "删除用户信息", notes = "批量删除用户信息")
	@Override
	public APIResult<Void> remove(@ApiParam(name = "employeeIds", value = "员工ID数组", required = true) @RequestParam(name = "employeeIds", required = true) String[] employeeIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			PartyEmployee employee = this.partyEmployeeRepository.newInstance();
			// The deletability check runs first, so if it throws, removeCascadeByIds is never
			// called.
			partyEmployeeRepository.canDelete(employeeIds);
			employee.removeCascadeByIds(employeeIds);
			result.setMessage("删除用户信息成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "添加岗位人员", notes = "添加岗位人员")
	@Override
	public APIResult<Void> addPositionUser(@ApiParam(name = "addPositionUserVo", value = "传入添加岗位人员请求对象", required = true) @RequestBody(required = true) AddPositionUserVo addPositionUserVo) {

		APIResult<Void> result = new APIResult<Void>();

		try {
			// Writes go through a PartyEmployee domain object from newInstance(). The
			// comma-separated id string is split here, so "u1,u2" becomes two ids; a null userIds
			// fails and returns the error result.
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			partyEmployee.addUsertoPos(addPositionUserVo.getPositionId(), addPositionUserVo.getUserIds().split(","));
			result.setMessage("添加岗位人员成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "移除岗位人员", notes = "移除岗位人员")
	@Override
	public APIResult<Void> removePositionUser(@ApiParam(name = "positionId", value = "岗位ID", required = true) @RequestParam(name = "positionId", required = true) String positionId, @ApiParam(name = "userIds", value = "员工ID数组", required = true) @RequestParam(name = "userIds", required = true) String[] userIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			// Ids arrive already as an array, so no splitting happens on the remove paths.
			partyEmployee.removePositionInfo(positionId, userIds);
			result.setMessage("移除岗位人员成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "添加组织人员", notes = "添加组织人员")
	@Override
	public APIResult<Void> addOrgUser(@ApiParam(name = "addOrgUserVo", value = "传入添加组织人员请求对象", required = true) @RequestBody(required = true) AddOrgUserVo addOrgUserVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			// Same pattern as addPositionUser, with an org id in place of a position id.
			partyEmployee.addOrgInfo(addOrgUserVo.getOrgId(), addOrgUserVo.getUserIds().split(","));
			result.setMessage("添加组织人员成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "移除组织人员", notes = "移除组织人员")
	@Override
	public APIResult<Void> removeOrgUser(@ApiParam(name = "orgId", value = "组织id", required = true) @RequestParam(name = "orgId", required = true) String orgId, @ApiParam(name = "userIds", value = "员工ID数组", required = true) @RequestParam(name = "userIds", required = true) String[] userIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			partyEmployee.removeOrgInfo(orgId, userIds);
			result.setMessage("移除组织人员成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "设置组织负责人", notes = "设置组织负责人")
	@Override
	public APIResult<Void> addOrgManager(@ApiParam(name = "addOrgManagerVo", value = "传入设置组织负责人请求对象", required = true) @RequestBody(required = true) AddOrgManagerVo addOrgManagerVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			// Sets managers for one org from a comma-separated user id string.
			partyEmployee.addManager(addOrgManagerVo.getOrgId(), addOrgManagerVo.getUserIds().split(","));
			result.setMessage("设置组织负责人成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "移除组织负责人", notes = "移除组织负责人")
	@Override
	public APIResult<Void> removeOrgManager(@ApiParam(name = "orgId", value = "组织id", required = true) @RequestParam(name = "orgId", required = true) String orgId, @ApiParam(name = "userIds", value = "员工ID数组", required = true) @RequestParam(name = "userIds", required = true) String[] userIds) {

		APIResult<Void> result = new APIResult<Void>();

		try {
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			partyEmployee.removeManager(orgId, userIds);
			result.setMessage("移除组织负责人成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "设置主岗位", notes = "为用户设置主岗位")
	@Override
	public APIResult<Void> assignMainPosition(@ApiParam(name = "positionId", value = "岗位ID", required = true) @RequestParam(name = "positionId", required = true) String positionId, @ApiParam(name = "userId", value = "用户ID", required = true) @RequestParam(name = "userId", required = true) String userId) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			// Works on one position and one user; the domain object applies the main-post
			// relation.
			partyEmployee.assignMainPost(positionId, userId);
			result.setMessage("设置用户主岗位成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "撤销用户主岗位", notes = "撤销用户主岗位")
	@Override
	public APIResult<Void> removeMainPosition(@ApiParam(name = "positionId", value = "岗位ID", required = true) @RequestParam(name = "positionId", required = true) String positionId, @ApiParam(name = "userId", value = "用户ID", required = true) @RequestParam(name = "userId", required = true) String userId) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			partyEmployee.removeMainPost(positionId, userId);
			result.setMessage("撤销用户主岗位成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "设置用户为岗位负责人", notes = "设置用户为岗位负责人")
	@Override
	public APIResult<Void> assignPrincipal(@ApiParam(name = "positionId", value = "岗位ID", required = true) @RequestParam(name = "positionId", required = true) String positionId, @ApiParam(name = "userId", value = "用户ID", required = true) @RequestParam(name = "userId", required = true) String userId) {

		APIResult<Void> result = new APIResult<Void>();

		try {
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			// The message set here is the same text as the operation name.
			partyEmployee.assignPrincipal(positionId, userId);
			result.setMessage("设置用户为岗位负责人");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "撤销用户为岗位负责人", notes = "撤销用户为岗位负责人")
	@Override
	public APIResult<Void> removePrincipal(@ApiParam(name = "positionId", value = "岗位ID", required = true) @RequestParam(name = "positionId", required = true) String positionId, @ApiParam(name = "userId", value = "用户ID", required = true) @RequestParam(name = "userId", required = true) String userId) {
		APIResult<Void> result = new APIResult<Void>();

		try {
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			partyEmployee.removePrincipal(positionId, userId);
			result.setMessage("撤销用户为岗位负责人");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "添加员工下属", notes = "添加员工下属")
	@Override
	public APIResult<Void> addUnder(@ApiParam(name = "addUnderVo", value = "传入添加员工下属请求对象", required = true) @RequestBody(required = true) AddUnderVo addUnderVo) {
		APIResult<Void> result = new APIResult<Void>();

		try {
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			// Subordinate ids arrive as one comma-separated string and are split before being
			// linked to the employee.
			partyEmployee.addUnder(addUnderVo.getEmployeeId(), addUnderVo.getUnderIds().split(","));
			result.setMessage("添加员工下属成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "移除员工下属", notes = "移除员工下属")
	@Override
	public APIResult<Void> removeUnder(@ApiParam(name = "employeeId", value = "查询id", required = true) @RequestParam(name = "employeeId", required = true) String employeeId, @ApiParam(name = "underIds", value = "下属id数组", required = true) @RequestParam(name = "underIds", required = true) String[] underIds) {

		APIResult<Void> result = new APIResult<Void>();

		try {
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			partyEmployee.removeUnder(employeeId, underIds);
			result.setMessage("移除员工下属成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Unlocks an employee and then clears the stored login retry counters so the account can log
	 * in again without the old failures counting.
	 */
	@ApiOperation(value = "用户激活", notes = "用户激活")
	@Override
	public APIResult<Void> active(@ApiParam(name = "employeeId", value = "查询id", required = true) @RequestParam(name = "employeeId", required = true) String employeeId) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			PartyEmployee employee = this.partyEmployeeRepository.newInstance();
			employee.unlock(employeeId);
			// unlock gets the id string unchanged while the cache cleanup splits it, so "a,b"
			// clears the counters for the accounts of both a and b.
			cleanUserCache(Arrays.asList(employeeId.split(",")));
			result.setMessage("用户激活成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Deletes the Redis login retry counter of each user found for the ids; the key is built from
	 * "login.retry" and the account, not the id.
	 */
	private void cleanUserCache(List<String> ids) {
		List<PartyUserPo> users = this.partyUserRepository.findByIds(ids);
		for (PartyUserPo user : users) {
			String key = appConfig.getRedisKey(new String[] { "login.retry", user.getAccount() });
			// 清空redis中的登录失败次数
			RedisUtil.redisTemplateString.delete(key);
		}
	}

	@ApiOperation(value = "用户禁用", notes = "用户禁用")
	@Override
	public APIResult<Void> disable(@ApiParam(name = "employeeId", value = "查询id", required = true) @RequestParam(name = "employeeId", required = true) String employeeId) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// Disabling leaves the login retry counters untouched, unlike active.
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance();
			partyEmployee.disable(employeeId);
			result.setMessage("用户禁用成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "添加员工", notes = "添加员工")
	@Override
	public APIResult<Void> create(@ApiParam(name = "partyEmployeeVo", value = "员工领域参数vo", required = true) @RequestBody(required = true) PartyEmployeeVo partyEmployeeVo) {
		// Create and update share save, which picks the path from whether the employee id is
		// empty, not from the endpoint called.
		return save(partyEmployeeVo);
	}

	@ApiOperation(value = "更新员工", notes = "更新员工")
	@Override
	public APIResult<Void> update(@ApiParam(name = "partyEmployeeVo", value = "员工领域参数vo", required = true) @RequestBody(required = true) PartyEmployeeVo partyEmployeeVo) {
		return save(partyEmployeeVo);
	}

	/**
	 * Creates or updates an employee with its user, attributes, positions, roles and groups, after
	 * filling in defaults and the tenant taken from the org.
	 */
	private APIResult<Void> save(PartyEmployeeVo partyEmployeeVo) {
		APIResult<Void> result = new APIResult<Void>();
		PartyEmployeePo partyEmployeePo = partyEmployeeVo.getPartyEmployeePo();
		// This runs before the try, so a missing employee part fails outside the error handling
		// and the exception reaches the caller. An empty position list also clears the stored
		// positions string.
		if (BeanUtils.isEmpty(partyEmployeeVo.getPositionVoList())) {
			partyEmployeePo.setPositions(null);
		}
		try {
			// toString is called on all six parts of the vo, so each must be non-null; a null one
			// ends in the error result before anything is saved.
			logger.info("com.lc.ibps.org.provider.PartyEmployeeProvider.save()--->partyEmployeePo :{} ,"
							+ "partyUserPo :{} ,attrValueVoList :{} ,positionVoList :{} ,roleVoList :{} ,userGroupPoList :{} ,",
					partyEmployeeVo.getPartyEmployeePo().toString(), partyEmployeeVo.getUser().toString(), partyEmployeeVo.getAttrValueVoList().toString(),
					partyEmployeeVo.getPositionVoList().toString(), partyEmployeeVo.getRoleVoList().toString(), partyEmployeeVo.getUserGroupPoList().toString());

			String id = partyEmployeePo.getId();
			// An empty parent id is stored as "0".
			if (StringUtil.isEmpty(partyEmployeePo.getParentId())) {
				partyEmployeePo.setParentId("0");
			}
			String orgId = partyEmployeePo.getGroupID();
			// When the org belongs to a tenant, the tenant id is copied to both the employee and
			// the user so the two stay in the same tenant; otherwise the tenant ids sent in are
			// kept.
			if (StringUtil.isNotBlank(orgId)) {
				String tenantId = partyTenantRepository.getTenantIdByOrgId(orgId);
				if (StringUtil.isNotBlank(tenantId)) {
					partyEmployeePo.setTenantId(tenantId);
					partyEmployeeVo.getUser().setTenantId(tenantId);
				}
			}
			PartyEmployee partyEmployee = this.partyEmployeeRepository.newInstance(partyEmployeePo);
			// Validation runs after the domain object is built but before any write, so an invalid
			// employee causes no cascade writes.
			PartyEmlpoyeeValidator.checkNullAndIllegal(partyEmployeePo);
			// 根据id来判断是新增还是更新
			if (StringUtil.isEmpty(id)) {
				partyEmployee.createByCascade(partyEmployeeVo);
				result.setMessage("添加员工信息成功");
				// The id is read back from the po after creation instead of the local id, which
				// was empty on this path.
				result.addVariable("id", partyEmployeePo.getId());
			} else {
				partyEmployee.updateByCascade(partyEmployeeVo);
				result.setMessage("更新员工信息成功");
				result.addVariable("id", partyEmployeePo.getId());
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Reports whether a given relation of any known type links the position and the user, not only
	 * main post or principal.
	 */
	@ApiOperation(value = "是否主岗位或主负责人", notes = "是否主岗位或主负责人")
	@Override
	public APIResult<Boolean> isMainPositionOrPrincipal(@ApiParam(name = "positionId", value = "岗位ID", required = true) @RequestParam(name = "positionId", required = true) String positionId, @ApiParam(name = "userId", value = "用户ID", required = true) @RequestParam(name = "userId", required = true) String userId, @ApiParam(name = "biz", value = "关系value", required = true) @RequestParam(name = "biz", required = true) String biz) {
		APIResult<Boolean> result = new APIResult<Boolean>();

		try {
			// 先校验类型
			PartyRelType relType = PartyRelType.get(biz);
			if (relType == null) {
				throw new OrgException("不存在关系类型biz=" + biz);
			}

			boolean isMorP = isPartyRelBiz(positionId, userId, relType);
			result.setData(isMorP);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "用户查询,账号+状态（不等于）", notes = "用户查询,账号+状态（不等于）")
	@Override
	public APIResult<List<PartyEmployeePo>> findByAccountsAndNotStatus(@ApiParam(name = "account", value = "用户账号", required = true) @RequestParam(name = "account", required = true) String account, @ApiParam(name = "status", value = "不等于的状态", required = true) @RequestParam(name = "status", required = true) String status) {
		APIResult<List<PartyEmployeePo>> result = new APIResult<List<PartyEmployeePo>>();

		try {
			// The status is the one to exclude; both values go to the repository unchanged.
			List<PartyEmployeePo> entitys = partyEmployeeRepository.findUserByAccs(account, status);
			result.setData(entitys);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Shared body of queryWithOrg and queryOrgUser. With no status it applies handleParams and the
	 * position flags; with a status it only excludes that status and ignores the other parameters.
	 */
	private APIResult<APIPageList<PartyEmployeePo>> queryWithOrg(APIRequest request, String userStatus, String method) {
		APIResult<APIPageList<PartyEmployeePo>> result = new APIResult<APIPageList<PartyEmployeePo>>();
		try {
			QueryFilter queryFilter = getQueryFilter(request);
			List<PartyEmployeePo> list;
			if (StringUtil.isEmpty(userStatus)) {
				// The returned value is the Q^POSITIONS_^SL parameter, used to set the position
				// flags on each row.
				String positionId = handleParams(method, request, queryFilter);
				partyEmployeeRepository.setQueryOrgPath();
				// finally turns the org-path switch off even when the query throws, so a failed
				// query does not leave it on.
				try {
					list = partyEmployeeRepository.queryWithOrg(queryFilter);
				} finally {
					partyEmployeeRepository.removeQueryOrgPath();
				}
				// Flags are set only when a position was asked for; otherwise isMainPost and
				// isPrincipal stay as the query left them.
				if (StringUtil.isNotEmpty(positionId)) {
					fillPositionInfo(positionId, list);
				}
			} else {
				// STATUS_ NOT_EQUAL keeps every user except those with the given status, such as
				// deleted ones for queryOrgUser.
				queryFilter.addFilter("STATUS_", userStatus, QueryOP.NOT_EQUAL);
				partyEmployeeRepository.setQueryOrgPath();
				try {
					list = partyEmployeeRepository.queryWithOrg(queryFilter);
				} finally {
					partyEmployeeRepository.removeQueryOrgPath();
				}
			}
			APIPageList<PartyEmployeePo> apiPageData = getAPIPageList(list);
			result.setData(apiPageData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * Converts request parameters into filters and returns the Q^POSITIONS_^SL value, or null when
	 * it is absent. employeeIds becomes an ID_ IN filter and positionId a posId parameter wrapped
	 * for a contains match, as "P1" to "%P1%".
	 */
	private String handleParams(String method, APIRequest request, QueryFilter queryFilter) {
		List<APIRequestParameter> parameters = request.getParameters();
		if (BeanUtils.isNotEmpty(parameters)) {
			// The method name only tells the log lines of the different callers apart.
			logger.info("com.lc.ibps.org.provider.PartyEmployeeProvider." + method + "()--->params={}", parameters.toString());
			for (APIRequestParameter apiRequestParameter : parameters) {
				String key = apiRequestParameter.getKey();
				String value = apiRequestParameter.getValue();
				if ("employeeIds".equalsIgnoreCase(key)) {
					// A null value for employeeIds would fail here and become the error result.
					String[] employeeIds = value.split(",");
					queryFilter.addFilter("ID_", employeeIds, QueryOP.IN);
				} else if ("positionId".equalsIgnoreCase(key)) {
					queryFilter.addParamsFilter("posId", "%" + value + "%");
				} else if ("Q^POSITIONS_^SL".equalsIgnoreCase(key)) {
					// 返回岗位查询值
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * Replaces each row's org name with the full path name built from its group id; rows without a
	 * group id keep their value.
	 */
	private void fillOrgName(List<PartyEmployeePo> list) {
		if (BeanUtils.isNotEmpty(list)) {
			for (PartyEmployeePo po : list) {
				String groupId = po.getGroupID();
				if (StringUtil.isNotEmpty(groupId)) {
					po.setOrgName(PartyEntityBuilder.buildPathName(groupId));
				}
			}
		}
	}

	/**
	 * Sets "Y" or "N" for main post and principal of one position on every row, costing two
	 * relation lookups per employee.
	 */
	private void fillPositionInfo(String posId, List<PartyEmployeePo> list) {
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		for (PartyEmployeePo po : list) {
			String userId = po.getId();
			if (isPartyRelBiz(posId, userId, PartyRelType.MAIN_POST)) {
				po.setIsMainPost("Y");
			} else {
				po.setIsMainPost("N");
			}
			if (isPartyRelBiz(posId, userId, PartyRelType.PRINCIPAL)) {
				po.setIsPrincipal("Y");
			} else {
				po.setIsPrincipal("N");
			}
		}
	}

	/**
	 * True when a relation of the given type exists with the position as main id and the user as
	 * sub id; argument order matters.
	 */
	private boolean isPartyRelBiz(String posId, String userId, PartyRelType biz) {
		// The type is looked up again by its key, so the repository gets the instance
		// PartyRelType.get returns for that key.
		PartyRelType prt = PartyRelType.get(biz.key());
		PartyRelPo rel = this.partyRelRepository.getByMainIdSubIdBiz(posId, userId, prt);

		return rel != null;
	}

	@ApiOperation(value = "查询用户下级", notes = "查询用户下级")
	@Override
	public APIResult<List<PartyEmployeePo>> findUnders(@ApiParam(name = "employeeId", value = "用户id", required = true) @RequestParam(name = "employeeId", required = true) String employeeId) {
		APIResult<List<PartyEmployeePo>> result = new APIResult<List<PartyEmployeePo>>();
		try {
			// Direct repository read; the same link used by queryUnder, unpaged and without a
			// filter.
			List<PartyEmployeePo> list = this.partyEmployeeRepository.findUnders(employeeId);
			result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "查询用户上级", notes = "查询用户上级")
	@Override
	public APIResult<List<PartyEmployeePo>> findSuperiors(@ApiParam(name = "employeeId", value = "用户id", required = true) @RequestParam(name = "employeeId", required = true) String employeeId) {
		APIResult<List<PartyEmployeePo>> result = new APIResult<List<PartyEmployeePo>>();
		try {
			List<PartyEmployeePo> list = this.partyEmployeeRepository.findSuperiors(employeeId);
			result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "用户数据转换", notes = "用户数据转换")
	@Override
	public APIResult<Map<String, Map<String, String>>> transfer(@ApiParam(name = "idKeyVo", value = "用户id集合", required = true) @RequestBody(required = true) IdKeyVo idKeyVo) {
		APIResult<Map<String, Map<String, String>>> result = new APIResult<Map<String, Map<String, String>>>();
		try {
			Map<String, Map<String, String>> mapData = new HashMap<String, Map<String, String>>();
			// Null or empty ids give an empty map, never null data.
			if (BeanUtils.isNotEmpty(idKeyVo.getIds())) {
				List<PartyEmployeePo> employees = this.partyEmployeeRepository.findByIds(idKeyVo.getIds());
				for (PartyEmployeePo employee : employees) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", employee.getName());
					map.put("photo", employee.getPhoto());
					// Ids not found simply have no entry, so callers must handle missing keys.
					mapData.put(employee.getId(), map);
				}
			}
			result.setData(mapData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

}
