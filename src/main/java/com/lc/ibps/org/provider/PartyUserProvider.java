/*
 * Exposes user-management operations as remote service endpoints. Each endpoint builds an
 * APIResult, delegates to the party repositories, and on any exception fills the result through
 * setExceptionResult with the ERROR_EMPLOYEE state instead of throwing. The selection-dialog
 * queries share one path: build a QueryFilter from the request, narrow it by "QA^"-prefixed
 * extended-attribute parameters through getUserIdByAttrValue, run a repository dialog query, and
 * wrap the list with getAPIPageList. Relation lookups resolve a user to its employee record and
 * org entity, then walk the org tree by dotted path and depth. Password endpoints compare SHA-256
 * hashes and save through a PartyUser domain object from partyUserRepository.newInstance().
 */
package com.lc.ibps.org.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.api.org.constant.RelationDirection;
import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.api.org.exception.OrgException;
import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.builder.PartyParamsValidator;
import com.lc.ibps.org.party.domain.PartyUser;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgAuthPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.DefaultPartyRoleRepository;
import com.lc.ibps.org.party.repository.DefaultPartyUserRepository;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyOrgAuthRepository;
import com.lc.ibps.org.party.repository.PartyUserGroupRepository;
import com.lc.ibps.org.party.repository.PartyUserRepository;
import com.lc.ibps.org.vo.PartyRelVo;
import com.lc.ibps.register.vo.ChangePasswdVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 *
 * <pre>
 * 描述：用户 远程服务接口类
 * </pre>
 */
@Api(tags = {"用户管理"}, value = "用户数据")
@Service
public class PartyUserProvider extends GenericProvider implements IPartyUserService {
	
	// Repositories are injected by name. defaultPartyUserRepository serves the lookups that return
	// DefaultPartyUserPo. partyUserRepository serves paged dialog queries, password reads and the
	// PartyUser domain instances used for writes. The endpoints below keep no other state between
	// calls.
	@Resource
	private DefaultPartyUserRepository defaultPartyUserRepository;
	@Resource
	private DefaultPartyRoleRepository defaultPartyRoleRepository;
	@Resource
	private PartyUserRepository partyUserRepository;
	@Resource
	private PartyEntityRepository partyEntityRepository;
	@Resource
	private PartyEmployeeRepository partyEmployeeRepository;
	@Resource
	private PartyOrgAuthRepository partyOrgAuthRepository;
	@Resource
	private PartyUserGroupRepository partyUserGroupRepository;

	// Plain paged user query. The filter comes only from the request, with no attribute narrowing
	// and no org or role scoping.
	@ApiOperation(value = "用户列表(分页条件查询)数据", notes = "用户列表(分页条件查询)数据")
	public APIResult<APIPageList<PartyUserPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){
		 APIResult<APIPageList<PartyUserPo>> result = new APIResult<APIPageList<PartyUserPo>>();
		 try {

			 // Parameters are logged only when present, so an empty parameter set logs an empty
			 // string instead of calling toString on it.
			 logger.info("com.lc.ibps.org.provider.PartyUserProvider.query()--->params={}",BeanUtils.isNotEmpty(request.getParameters())?request.getParameters().toString():"");
			 QueryFilter queryFilter = getQueryFilter(request);
			 List<PartyUserPo> list = partyUserRepository.query(queryFilter);
			 APIPageList<PartyUserPo> pageList = getAPIPageList(list);//获取分页数据
			 result.setData(pageList);
		 }catch (Exception e){
			 setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		 }
		 return result;
	}

	// Dialog query scoped by organisation. The numeric "type" decides how orgId is resolved,
	// includeChild is passed through to the repository, and "showType" with "ids" can drop already
	// chosen users from the page.
	@Override
	@ApiOperation(value = "用户选择框查询,加上组织过滤", notes = "用户选择框查询,加上组织过滤")
	public APIResult<APIPageList<PartyUserPo>> query4Org(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){
		APIResult<APIPageList<PartyUserPo>> result = new APIResult<APIPageList<PartyUserPo>>();
		try {
			String typeStr =  RequestUtil.getString(request, "type");
			// A missing or non-numeric type falls back to 0, which getOrgId leaves untouched. For
			// example "abc" gives 0 and "5" gives 5.
			int type = StringUtil.isNumeric(typeStr) ? Integer.parseInt(typeStr) : 0;
			String showType = RequestUtil.getString(request, "showType");
			String[] userIds = RequestUtil.getStringAryByStr(request, "ids");
			boolean includeChild = false;
			String orgId = RequestUtil.getString(request, "orgId");
			// Type 5 is resolved from the current user. Super users become type 1, which getOrgId
			// passes through unchanged. Everyone else becomes type 2 with includeChild set to
			// true, so the org lookup below applies to them.
			if (type == 5) {
				User sysUser = ContextUtil.getCurrentUser();
				if (sysUser.isSuper()) {
						type = 1;
				} else {
						type = 2;
						includeChild = true;
				}
			}
			logger.debug("com.lc.ibps.org.provider.PartyUserProvider.query4Org()-->type:" + type + ",includeChild："+ includeChild + ",orgId:" + orgId);
			QueryFilter queryFilter = getQueryFilter(request);
			// Must run after the type 5 resolution above, because getOrgId only acts on types 2
			// and 4.
			orgId = getOrgId(type, orgId);
			try {
				// When extended-attribute parameters match no employee, getUserIdByAttrValue
				// throws. This catch then returns the result with no data and no error state, so
				// the caller sees an empty answer rather than a failure.
				getUserIdByAttrValue(request, queryFilter);
			} catch (Exception e) {
				return result;
			}
			List<PartyUserPo> list = partyUserRepository.queryDialogUserByParam2(queryFilter,orgId,includeChild);
			// With showType "1", users whose ids are in "ids" are removed from the page. For
			// example list [a,b,c] with ids [b] yields [a,c]. Any other showType leaves the list
			// as queried.
			if (BeanUtils.isNotEmpty(userIds) && "1".equals(showType)) {
				list = getFiltrationUser(list, userIds);
			}
			APIPageList<PartyUserPo> pageList = getAPIPageList(list);//获取分页数据
			result.setData(pageList);
		 }catch (Exception e){
			 setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		 }
		 return result;
	}

	// Dialog query scoped by position. includeChild is fixed to false here, so no request
	// parameter can widen the scope.
	@Override
	@ApiOperation(value = "用户选择框查询,加上组织和岗位过滤", notes = "用户选择框查询,加上组织和岗位过滤")
	public APIResult<APIPageList<PartyUserPo>> query4Position(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){
		 APIResult<APIPageList<PartyUserPo>> result = new APIResult<APIPageList<PartyUserPo>>();
		 try {
			 QueryFilter queryFilter = getQueryFilter(request);
			 boolean includeChild = false;
			 String positionId = RequestUtil.getString(request, "positionId");
			 try {
					// Same contract as in query4Org: no attribute match means an empty result
					// without an error.
					getUserIdByAttrValue(request, queryFilter);
			} catch (Exception e) {
					return result;
			}
			 List<PartyUserPo> list = partyUserRepository.queryDialogUserByParam4Post(queryFilter, positionId, includeChild);
			 APIPageList<PartyUserPo> pageList = getAPIPageList(list);//获取分页数据
			 result.setData(pageList);
		 }catch (Exception e){
			 setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		 }
		 return result;
	}

	// Dialog query scoped by role. The roleId is passed to the repository as given, even when it
	// is empty.
	@Override
	@ApiOperation(value = "用户选择框查询,角色过滤", notes = "用户选择框查询,角色过滤")
	public APIResult<APIPageList<PartyUserPo>> query4Role(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){
		 APIResult<APIPageList<PartyUserPo>> result = new APIResult<APIPageList<PartyUserPo>>();
		 try {

			 logger.info("com.lc.ibps.org.provider.PartyUserProvider.query4Role()--->params={}",BeanUtils.isNotEmpty(request.getParameters())?request.getParameters().toString():"");
			 QueryFilter queryFilter = getQueryFilter(request);
			 String roleId = RequestUtil.getString(request, "roleId");
			 try {
				getUserIdByAttrValue(request, queryFilter);
			} catch (Exception e) {
				return result;
			}
			 List<PartyUserPo> list = partyUserRepository.queryDialogUserByParam4Role(queryFilter, roleId);
			 APIPageList<PartyUserPo> pageList = getAPIPageList(list);//获取分页数据
			 result.setData(pageList);
		 }catch (Exception e){
			 setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		 }
		 return result;
	}

	// Dialog query scoped by user group. A comma-separated groupId is treated as a list.
	@Override
	@ApiOperation(value = "用户选择框查询,用户组过滤", notes = "用户选择框查询,用户组过滤")
	public APIResult<APIPageList<PartyUserPo>> query4Group(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){
		 APIResult<APIPageList<PartyUserPo>> result = new APIResult<APIPageList<PartyUserPo>>();
		 try {

			 logger.info("com.lc.ibps.org.provider.PartyUserProvider.query4Group()--->params={}",BeanUtils.isNotEmpty(request.getParameters())?request.getParameters().toString():"");
			 QueryFilter queryFilter = getQueryFilter(request);
			 String groupId = RequestUtil.getString(request, "groupId");
			try {
				// Attribute narrowing is applied before the group filter, and an attribute miss
				// ends the call with an empty result.
				getUserIdByAttrValue(request, queryFilter);
			} catch (Exception e) {
				return result;
			}
			// An empty groupId adds no group filter. "g1,g2" becomes the array param "groupIds" =
			// [g1, g2], while "g1" becomes the single param "groupId". The repository query must
			// read whichever key is set.
			if (StringUtil.isNotEmpty(groupId)) {
				if (groupId.contains(",")) {
					queryFilter.addParamsFilter("groupIds", groupId.split(","));
				} else {
					queryFilter.addParamsFilter("groupId", groupId);
				}
			}
			 List<PartyUserPo> list = partyUserRepository.queryDialogUserByParam4Group(queryFilter);
			 APIPageList<PartyUserPo> pageList = getAPIPageList(list);//获取分页数据
			 result.setData(pageList);
		 }catch (Exception e){
			 setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		 }
		 return result;
	}

	// Reports true both when no user record exists and when the status equals UserStatus.DELETED.
	@ApiOperation(value = "用户是否被删除", notes ="用户是否被删除")
	public APIResult<Boolean> isDeleted(@ApiParam(name = "userId", value = "用户ID", required = true) @RequestParam(name = "userId", required = true) String userId){

		APIResult<Boolean> result = new APIResult<Boolean>();
		// The default of false stays in place when the lookup throws, so callers must check the
		// error state before trusting the data.
		result.setData(false);
		try {
			DefaultPartyUserPo userPo = defaultPartyUserRepository.get(userId);
			if(BeanUtils.isEmpty(userPo) || UserStatus.DELETED.getValue().equals(userPo.getStatus())){
				result.setData(true);
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(),StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	} 
	
	// Returns whatever the repository yields for the id, with no status check, so logically
	// deleted users can still be returned.
	@ApiOperation(value = "查询", notes = "根据id查询" )
	public APIResult<PartyUserPo> get(@ApiParam(name = "userId", value = "用户ID", required = true) @RequestParam(name = "userId", required = true) String userId){
		 APIResult<PartyUserPo> result = new APIResult<PartyUserPo>();
		 try {
			 PartyUserPo partyUserPo= defaultPartyUserRepository.get(userId);
			 result.setData(partyUserPo);
		 }catch (Exception e){
			 setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		 }
		 return result;
	}

	@ApiOperation(value = "查询", notes = "根据账号查询" )
	public APIResult<PartyUserPo> getByAccount(@ApiParam(name = "account", value = "用户账号", required = true) @RequestParam(name = "account", required = true) String account){
		APIResult<PartyUserPo> result = new APIResult<PartyUserPo>();
		try {
			result.setData(defaultPartyUserRepository.getByAccount(account));
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// Returns org-manager party entities relative to the user's own org. The chain user, then
	// employee (same id), then the employee's group entity must all resolve, or the result comes
	// back with null data. The pattern "equal" uses the own org, "up" climbs relLevel levels, and
	// "down" fans out to orgs below. Any other pattern leaves the data null.
	@ApiOperation(value = "上下级查找所有人", notes = "上下级查找所有人" )
	public APIResult<List<PartyEntityPo>> findSupOrSubByUserId(@ApiParam(name = "userId", value = "用户id", required = true) @RequestParam(name = "userId", required = true) String userId,
											   @ApiParam(name = "userId", value = "用户id", required = false, defaultValue = "1") @RequestParam(name = "relLevel", required = false, defaultValue = "1") int relLevel,//上下级关系层级默认 0返回本级
											   @ApiParam(name = "userId", value = "用户id", required = false, defaultValue = "equal") @RequestParam(name = "pattern", required = false, defaultValue = "equal") String pattern){//上下级关系 equal本级上下级关系,up上级,down下级

		APIResult<List<PartyEntityPo>> result = new APIResult<List<PartyEntityPo>>();
		try {
			List<PartyEntityPo> entitys = null;
			//默认用户
			DefaultPartyUserPo user = defaultPartyUserRepository.get(userId);
			if (BeanUtils.isEmpty(user)) return result;
			PartyEmployeePo employee = partyEmployeeRepository.get(userId);
			if (BeanUtils.isEmpty(employee)) return result;
			PartyEntity entity = partyEntityRepository.get(employee.getGroupID());
			if (BeanUtils.isEmpty(entity)) return result;
			if ("equal".equalsIgnoreCase(pattern)) {
				entitys = partyEntityRepository.findByCurrEntityIdRelType(entity.getId(), PartyType.EMPLOYEE.getValue(), PartyRelType.ORG_MANAGER.key());
			} else if ("up".equalsIgnoreCase(pattern)) {
				// getEntityByUpLevel returns null at the top org or when relLevel exceeds the
				// path, which ends the call with no data.
				entity = getEntityByUpLevel(entity, relLevel);
				if (BeanUtils.isEmpty(entity)) return result;
				entitys = partyEntityRepository.findByCurrEntityIdRelType(entity.getId(), PartyType.EMPLOYEE.getValue(), PartyRelType.ORG_MANAGER.key());
			} else if ("down".equalsIgnoreCase(pattern)) {
				// The target depth is the own depth plus relLevel. For example depth 2 with
				// relLevel 1 asks for ORG entities at depth 3 under the own path. Managers of each
				// org found are concatenated, and orgs without managers are skipped.
				List<PartyEntityPo> entitysTmp = partyEntityRepository.findByPathDepthPartyType(entity.getPath(), entity.getDepth() + relLevel, PartyType.ORG.getValue());
				if (BeanUtils.isEmpty(entitysTmp)) return result;
				entitys = new ArrayList<>();
				for (PartyEntity partyEntity : entitysTmp) {
					List<PartyEntityPo> orgManagers = partyEntityRepository.findByCurrEntityIdRelType(partyEntity.getId(), PartyType.EMPLOYEE.getValue(), PartyRelType.ORG_MANAGER.key());
					if (BeanUtils.isEmpty(orgManagers)) continue;
					entitys.addAll(orgManagers);
				}
			}
			result.setData(entitys);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// Same walk as findSupOrSubByUserId, but it collects all employees of the target orgs through
	// findByOrgId instead of only org managers.
	@ApiOperation(value = "上下级查找所有人", notes = "上下级查找所有人" )
	public APIResult<List<PartyEmployeePo>> findSupOrSubUserByUserId(@ApiParam(name = "userId", value = "用户id", required = true) @RequestParam(name = "userId", required = true) String userId,
																	 @ApiParam(name = "userId", value = "用户id", required = false, defaultValue = "1") @RequestParam(name = "relLevel", required = false, defaultValue = "1") int relLevel,//上下级关系层级默认 0返回本级
																	 @ApiParam(name = "userId", value = "用户id", required = false, defaultValue = "equal") @RequestParam(name = "pattern", required = false, defaultValue = "equal") String pattern){//上下级关系 equal本级上下级关系,up上级,down下级

		APIResult<List<PartyEmployeePo>> result = new APIResult<List<PartyEmployeePo>>();
		try {
			List<PartyEmployeePo> entitys = null;
			//默认用户
			DefaultPartyUserPo user = defaultPartyUserRepository.get(userId);
			if (BeanUtils.isEmpty(user)) return result;
			PartyEmployeePo employee = partyEmployeeRepository.get(userId);
			if (BeanUtils.isEmpty(employee)) return result;
			PartyEntity entity = partyEntityRepository.get(employee.getGroupID());
			if (BeanUtils.isEmpty(entity)) return result;
			if ("equal".equalsIgnoreCase(pattern)) {
				entitys = partyEmployeeRepository.findByOrgId(entity.getId());
			} else if ("up".equalsIgnoreCase(pattern)) {
				entity = getEntityByUpLevel(entity, relLevel);
				if (BeanUtils.isEmpty(entity)) return result;
				entitys = partyEmployeeRepository.findByOrgId(entity.getId());
			} else if ("down".equalsIgnoreCase(pattern)) {
				// The down branch gathers employees of every ORG at own depth plus relLevel under
				// the own path, in the order the repository returns those orgs.
				List<PartyEntityPo> entitysTmp = partyEntityRepository.findByPathDepthPartyType(entity.getPath(), entity.getDepth() + relLevel, PartyType.ORG.getValue());
				if (BeanUtils.isEmpty(entitysTmp)) return result;
				entitys = new ArrayList<>();
				for (PartyEntity partyEntity : entitysTmp) {
					List<PartyEmployeePo> orgEmployees = partyEmployeeRepository.findByOrgId(partyEntity.getId());
					if (BeanUtils.isEmpty(orgEmployees)) continue;
					entitys.addAll(orgEmployees);
				}
			}
			result.setData(entitys);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// Resolves the account as an alias of the given party type, then finds users related to that
	// party. A missing party returns no data.
	@ApiOperation(value = "根据参与者关系获取用户", notes = "根据参与者关系获取用户" )
	public APIResult<List<DefaultPartyUserPo>> findByPartyRelation(@ApiParam(name = "account", value = "用户账号", required = true) @RequestParam(name = "account", required = true) String account,
																@ApiParam(name = "partyType", value = "参与者类型", required = true) @RequestParam(name = "partyType", required = true) String partyType,
																@ApiParam(name = "partyRelType", value = "参与者关系类型", required = true) @RequestParam(name = "partyRelType", required = true) String partyRelType){

		APIResult<List<DefaultPartyUserPo>> result = new APIResult<List<DefaultPartyUserPo>>();
		try {
			PartyEntityPo byAliasPartyType = partyEntityRepository.getByAliasPartyType(account, partyType);
			if (BeanUtils.isEmpty(byAliasPartyType)) return result;

			List<DefaultPartyUserPo> entitys = null;
			// SLAVE_DEFAULT is answered by plain membership (findByParty). Every other relation
			// type is queried as an employee relation from the resolved party's id.
			if (partyRelType.equals(PartyRelType.SLAVE_DEFAULT.key())) { // 从属默认 ,特殊处理

				entitys = defaultPartyUserRepository.findByParty(partyType, byAliasPartyType.getId());

			} else {

				entitys = defaultPartyUserRepository.findByCurrUserIdRelType(byAliasPartyType.getId(), PartyType.EMPLOYEE.getValue(), partyRelType);

			}

			result.setData(entitys);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// Batch form of findByPartyRelation over several aliases sharing one party type and relation
	// type. Unknown aliases are skipped, so the result can be empty without an error.
	@ApiOperation(value = "根据参与者关系获取用户", notes = "根据参与者关系获取用户" )
	public APIResult<List<DefaultPartyUserPo>> findByPartyRelationAlias(@ApiParam(name = "partyRelVo", value = "参与者关系", required = true) @RequestBody(required = true) PartyRelVo partyRelVo){

		APIResult<List<DefaultPartyUserPo>> result = new APIResult<List<DefaultPartyUserPo>>();
		try {
			List<DefaultPartyUserPo> entitys = new ArrayList<>();
			List<DefaultPartyUserPo> entitysTmp = null;
			List<String> aliases = partyRelVo.getAliases();
			String partyType = partyRelVo.getPartyType();
			String partyRelType = partyRelVo.getPartyRelType();

			for (String alias : aliases) {

				PartyEntityPo byAliasPartyType = partyEntityRepository.getByAliasPartyType(alias, partyType);
				if (BeanUtils.isEmpty(byAliasPartyType)) continue;

				if (partyRelType.equals(PartyRelType.SLAVE_DEFAULT.key())) { // 从属默认 ,特殊处理

					entitysTmp = defaultPartyUserRepository.findByParty(partyType, byAliasPartyType.getId());

				} else {

					entitysTmp = defaultPartyUserRepository.findByCurrUserIdRelType(byAliasPartyType.getId(), PartyType.EMPLOYEE.getValue(), partyRelType);

				}
				if (BeanUtils.isNotEmpty(entitysTmp)) {
					// removeAll before addAll keeps each user once, relying on the equals method
					// of DefaultPartyUserPo, at the position of its latest occurrence. For example
					// [u1,u2] followed by [u2,u3] gives [u1,u2,u3].
					entitys.removeAll(entitysTmp);
					entitys.addAll(entitysTmp);
				}
			}
			result.setData(entitys);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// Finds users related to userId by the relation type, in either direction, with no party type
	// restriction (null).
	@ApiOperation(value = "根据参与者关系获取用户", notes = "根据参与者关系获取用户" )
	public APIResult<List<DefaultPartyUserPo>> findByUserIdRelation(@ApiParam(name = "userId", value = "用户id", required = true) @RequestParam(name = "userId", required = true) String userId, @ApiParam(name = "partyRelType", value = "用户参与者关系类型{@link com.lc.ibps.api.org.constant.PartyRelType}", required = true) @RequestParam(name = "partyRelType", required = true) String partyRelType,
																   @ApiParam(name = "relPartyName", value = "当前关系方名称", required = true) @RequestParam(name = "relPartyName", required = true) String relPartyName){

		APIResult<List<DefaultPartyUserPo>> result = new APIResult<List<DefaultPartyUserPo>>();
		try {
			List<DefaultPartyUserPo> entitys = null;

			// When relPartyName equals the REL direction value, userId is matched on the related
			// side of the relation. Any other value, including an unknown one, matches it on the
			// current side.
			if (RelationDirection.REL.getValue().equals(relPartyName)) { // 相对节点

				entitys = defaultPartyUserRepository.findByRelUserIdRelType(userId, null, partyRelType);

			} else {

				entitys = defaultPartyUserRepository.findByCurrUserIdRelType(userId, null, partyRelType);

			}

			result.setData(entitys);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// Lists users belonging to a party. The behaviour is chosen by partyType: ROLE delegates, ORG
	// and POSITION use membership, and any other type returns an empty list.
	@ApiOperation(value = "根据参与者关系获取用户", notes = "根据参与者关系获取用户" )
	public APIResult<List<DefaultPartyUserPo>> findByParty(@ApiParam(name = "partyId", value = "参与者ID", required = true) @RequestParam(name = "partyId", required = true) String partyId,
														   @ApiParam(name = "partyType", value = "参与者类型", required = true) @RequestParam(name = "partyType", required = true) String partyType){

		APIResult<List<DefaultPartyUserPo>> result = new APIResult<List<DefaultPartyUserPo>>();
		try {
			// 先查询出当前参与者实体
			List<DefaultPartyUserPo> entitys = new ArrayList<>();
			PartyEntityPo entity = partyEntityRepository.get(partyId);
			if (BeanUtils.isEmpty(entity)) Collections.emptyList();

			// Role ids are answered by findByRoleId and its APIResult is returned as is, including
			// its error state.
			if (PartyType.ROLE.getValue().equals(partyType)) return findByRoleId(partyId); // 角色特殊处理
			if (PartyType.ORG.getValue().equals(partyType) || PartyType.POSITION.getValue().equals(partyType)) { // 转换为关系查询

				// 如果当前是机构或者岗位,就按从属默认 查询用户
				entitys = defaultPartyUserRepository.findByParty(partyType, partyId);

			}

			result.setData(entitys);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// The role must exist first. Its members come back as one comma-joined id string, which is
	// split and loaded in a single findByIds call. For example "1,2,3" becomes [1,2,3].
	@ApiOperation(value = "按角色id查询用户", notes = "按角色id查询用户" )
	public APIResult<List<DefaultPartyUserPo>> findByRoleId(@ApiParam(name = "roleId", value = "角色id", required = true) @RequestParam(name = "roleId", required = true) String roleId){

		APIResult<List<DefaultPartyUserPo>> result = new APIResult<List<DefaultPartyUserPo>>();
		try {
			List<DefaultPartyUserPo> entitys = new ArrayList<>();
			DefaultPartyRolePo role = defaultPartyRoleRepository.get(roleId);
			if (BeanUtils.isEmpty(role)) return result;
			String uids = defaultPartyUserRepository.findUserByRoleId(role.getId());
			// An empty id string skips the load and keeps the empty list, so a role without users
			// yields [] rather than null.
			if (BeanUtils.isNotEmpty(uids)) entitys = defaultPartyUserRepository.findByIds(Arrays.asList(uids.split(",")));

			result.setData(entitys);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// Loads users through the user-group link records. A group with no links returns the result
	// with null data.
	@ApiOperation(value = "按用户组id查询用户", notes = "按用户组id查询用户" )
	public APIResult<List<DefaultPartyUserPo>> findByGroupId(@ApiParam(name = "groupId", value = "用户组id", required = true) @RequestParam(name = "groupId", required = true) String groupId){

		APIResult<List<DefaultPartyUserPo>> result = new APIResult<List<DefaultPartyUserPo>>();
		try {
			List<PartyUserGroupPo> ugList = partyUserGroupRepository.findByGroupId(groupId);
			if (BeanUtils.isEmpty(ugList)) return result;
			List<String> ids = new ArrayList<>();
			for (PartyUserGroupPo ug : ugList) {
				ids.add(ug.getUserId());
			}
			List<DefaultPartyUserPo> entitys = defaultPartyUserRepository.findByIds(ids);
			result.setData(entitys);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// Returns the raw comma-joined id string from the repository, without checking that the role
	// exists.
	@ApiOperation(value = "按角色id查询用户", notes = "按角色id查询用户,返回id的字符串，如1,2,3,4,5" )
	public APIResult<String> findUserByRoleId(@ApiParam(name = "roleId", value = "角色id", required = true) @RequestParam(name = "roleId", required = true) String roleId){

		APIResult<String> result = new APIResult<String>();
		try {
			String userIds = defaultPartyUserRepository.findUserByRoleId(roleId);
			result.setData(userIds);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// Hidden endpoint. isReset 0 is a self-service change that checks the old password. Any other
	// value overwrites the password with no check. Users are handled in array order, and an
	// exception stops the loop after earlier users were already saved.
	@ApiOperation(value = "修改密码", notes = "修改密码" ,hidden = true)
	public APIResult<Void> changePassword(@ApiParam(name = "newPassword", value = "新密码", required = true) @RequestParam(name = "newPassword", required = true) String newPassword,
													@ApiParam(name = "userIds", value = "用户ID数组", required = true) @RequestParam(name = "userIds", required = true) String[] userIds,
													@ApiParam(name = "primitivePassword", value = "原始密码，自行修改密码时必填", required = false) @RequestParam(name = "primitivePassword", required = false) String primitivePassword,
													@ApiParam(name = "isReset", value = "是否重置，0-非重置、非0-重置", required = false) @RequestParam(name = "isReset", required = false, defaultValue = "0") int isReset){

		APIResult<Void> result = new APIResult<Void>();
		try {
			// The original password is hashed once and compared against each user's stored hash,
			// because passwords are stored as SHA-256 hashes.
			String enPassword = EncryptUtil.encryptSha256(primitivePassword);
			PartyParamsValidator.paramValidateObject(userIds, "用户ID为空");
			for (String userId : userIds){
				PartyUserPo po = partyUserRepository.get(userId);
				PartyUser user = partyUserRepository.newInstance();
				if (isReset == 0) {
					// Both passwords are required only on the self-service path. The reset path
					// hashes newPassword without an emptiness check.
					if (StringUtil.isEmpty(newPassword) || StringUtil.isEmpty(primitivePassword)) {
						throw new OrgException("输入的密码不能为空");
					}
					if (!enPassword.equals(po.getPassword())) {
						throw new OrgException("您输入的原始密码不正确");
					}
					// Compares the plain inputs, so a new password equal to the old one is refused
					// before any write.
					if (primitivePassword.equals(newPassword)) {
						throw new OrgException("您修改的密码和原始密码相同");
					}
					po.setPassword(EncryptUtil.encryptSha256(newPassword));
					// The domain object is filled with the modified record and persists it through
					// updatePassword. Setting the field on po alone does not save anything.
					user.setData(po);
					user.updatePassword();
				} else {
					po.setPassword(EncryptUtil.encryptSha256(newPassword));
					user.setData(po);
					user.updatePassword();
				}
			}
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// Validated password change driven by ChangePasswdVo. @Valid applies bean validation to the
	// body first. The reset value picks the mode: 0 is self-service, 1 is an admin reset to a
	// chosen password, and any other value resets to a fixed default.
	@ApiOperation(value = "修改密码", notes = "修改密码" )
	public APIResult<Void> changePasswd(@ApiParam(name = "changePasswdVo", value = "密码对象", required = true) @RequestBody(required = true) @Valid ChangePasswdVo changePasswdVo){

		APIResult<Void> result = new APIResult<Void>();
		try {
			String[] userIds = changePasswdVo.getUserIds();
			String primitivePassword = changePasswdVo.getPrimitivePassword();
			String newPassword = changePasswdVo.getNewPassword();
			String repeatPassword = changePasswdVo.getRepeatPassword();

			String enPassword = EncryptUtil.encryptSha256(primitivePassword);
			for (String userId : userIds) {
				PartyUserPo po = partyUserRepository.get(userId);
				PartyUser user = partyUserRepository.newInstance();
				// Self-service checks run in this order: original present, new and repeat present,
				// original hash matches, new equals repeat, new differs from original. The first
				// failure throws and aborts the remaining users.
				if (changePasswdVo.getReset() == 0) {
					if (StringUtil.isBlank(primitivePassword)) {
						throw new OrgException("请输入原始密码");
					}
					if (StringUtil.isBlank(newPassword) || StringUtil.isBlank(repeatPassword)) {
						throw new OrgException("请输入密码！");
					}
					if (!enPassword.equals(po.getPassword())) {
						throw new OrgException("您输入的原始密码不正确");
					}
					if (!newPassword.equals(repeatPassword)) {
						throw new OrgException("您修改的密码和重复密码不相同");
					}
					if (primitivePassword.equals(newPassword)) {
						throw new OrgException("您修改的密码和原始密码相同");
					}
					po.setPassword(EncryptUtil.encryptSha256(newPassword));
					user.setData(po);
					user.updatePassword();
				} else if (changePasswdVo.getReset() == 1) {
					if (StringUtil.isBlank(newPassword) || StringUtil.isBlank(repeatPassword)) {
						throw new OrgException("请输入密码！");
					}
					if (!newPassword.equals(repeatPassword)) {
						throw new OrgException("您修改的密码和重复密码不相同");
					}
					po.setPassword(EncryptUtil.encryptSha256(newPassword));
					user.setData(po);
					user.updatePassword();
				} else {
					// Any reset value other than 0 or 1 ignores the supplied passwords and stores
					// the hash of a fixed default password.
					po.setPassword(EncryptUtil.encryptSha256("123456"));
					user.setData(po);
					user.updatePassword();
				}
			}
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// Deletion is delegated to the domain object's deleteByIds. The success message is set only
	// when no exception occurs.
	@ApiOperation(value = "删除", notes = "批量删除系统用户记录(逻辑删除)")
	public APIResult<Void> remove(@ApiParam(name = "userIds", value = "用户Id数组", required = true) @RequestParam(name = "userIds", required = true) String[] userIds){

		APIResult<Void> result = new APIResult<Void>();
		try {
			PartyUser partyUser =partyUserRepository.newInstance();
			partyUser.deleteByIds(userIds);
			result.setMessage("删除系统用户记录成功");
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "通过 扩展属性的参数 json 查询用户", notes = "通过 扩展属性的参数 json 查询用户")
	public APIResult<List<DefaultPartyUserPo>> findByPartyAttrParamJson(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){

		APIResult<List<DefaultPartyUserPo>> result = new APIResult<List<DefaultPartyUserPo>>();
		try {
			// The "paramJson" parameter is handed to the repository as a raw string, and no
			// parsing happens here.
			List<DefaultPartyUserPo> entitys = defaultPartyUserRepository.findByPartyAttrParam(request.getParameter("paramJson"));

			result.setData(entitys);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	/**
	 * 查询 该组织上级中指定等级的组织中特定关系的人员
	 * */
	@ApiOperation(value = "查询 该组织上级中指定等级的组织中特定关系的人员", notes = "查询 该组织上级中指定等级的组织中特定关系的人员")
	public APIResult<List<DefaultPartyUserPo>> findByPartyGradeRel(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request){

		APIResult<List<DefaultPartyUserPo>> result = new APIResult<List<DefaultPartyUserPo>>();
		try {
			// The "path" parameter is a dot-separated list of entity ids, "relationType" is the
			// relation key, and "strategy" set to "up" enables the fallback search over ancestors.
			String partyPath = request.getParameter("path");
			String relTypeKey = request.getParameter("relationType");
			String strategy = request.getParameter("strategy");
			List<DefaultPartyUserPo> entitys = new ArrayList<>();
			String[] entityIds = partyPath.split("\\.");
			// Walks the path from its last id toward its first. At each existing entity it appends
			// the users related to it by relationType, mapping party entity ids to user ids one to
			// one.
			for (int i = entityIds.length; i>0; i--) {
				PartyEntity entity = partyEntityRepository.get(entityIds[i - 1]);
				if (BeanUtils.isEmpty(entity)) continue;
				List<PartyEntityPo> eList = partyEntityRepository.findByCurrEntityIdRelType(entity.getId(), PartyType.EMPLOYEE.getValue(), relTypeKey);
				if (BeanUtils.isNotEmpty(eList)) {
					List<String> ids = new ArrayList<>();
					for (PartyEntityPo po : eList) {
						ids.add(po.getId());
					}
					List<DefaultPartyUserPo> _entitys = defaultPartyUserRepository.findByIds(ids);
					if (BeanUtils.isNotEmpty(_entitys)) {
						entitys.addAll(_entitys);
					}
				}

				// When nothing has been collected yet and the strategy is "up", the search
				// restarts one level higher (i - 2) through findByParentEntity and replaces the
				// list. For path "a.b.c", an empty "c" leads to a search of "b", then "a". The
				// outer loop keeps running afterwards, so later levels keep appending.
				if (entitys.size() == 0 && strategy.equals("up")) {
					entitys = findByParentEntity(entityIds, i - 2, relTypeKey);
				}
			}

			result.setData(entitys);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_EMPLOYEE.getCode(), StateEnum.ERROR_EMPLOYEE.getText(), e);
		}
		return result;
	}

	// Recursively searches entityIds from index step toward index 0 and stops at the first level
	// that yields users. The path ids are used directly as entity ids, with no existence check.
	// For example step 1 tries entityIds[1], then entityIds[0], and at -1 returns an empty list.
	private List<DefaultPartyUserPo> findByParentEntity(String[] entityIds, int step, String relTypeKey) {
		List<DefaultPartyUserPo> users = new ArrayList<>();
		if (step >= 0) {
			List<PartyEntityPo> eList = partyEntityRepository.findByCurrEntityIdRelType(entityIds[step], PartyType.EMPLOYEE.getValue(), relTypeKey);
			if (BeanUtils.isNotEmpty(eList)) {
				List<String> ids = new ArrayList<>();
				for (PartyEntityPo po : eList) {
					ids.add(po.getId());
				}
				List<DefaultPartyUserPo> _entitys = defaultPartyUserRepository.findByIds(ids);
				if (BeanUtils.isNotEmpty(_entitys)) {
					users.addAll(_entitys);
				}
			}
			step--;
			if (users.size() == 0) {
				users = findByParentEntity(entityIds, step, relTypeKey);
			}
			return users;
		}
		return Collections.emptyList();
	}

	// Turns "QA^"-prefixed request parameters into an ID_ IN filter on queryFilter. It must run
	// before the repository query reads the filter. An empty match throws BaseException, which the
	// dialog endpoints catch and answer with an empty result.
	private void getUserIdByAttrValue(APIRequest request, QueryFilter queryFilter){
		Map<String, Object> attrParams = RequestUtil.getMapByProfix(request, "QA^");
		if (BeanUtils.isNotEmpty(attrParams)) {
				List<String> ids = findByAttrKeyValue(attrParams, PartyType.EMPLOYEE.getValue());
				if (BeanUtils.isEmpty(ids)) {
					throw new BaseException("没有符合参与者属性的参与者ID");
				}
				queryFilter.addFilter("ID_", ids, QueryOP.IN);
		}
	}

	// Starts from every EMPLOYEE entity id and intersects it with the ids matching each key and
	// value, so all conditions must hold (AND). Comma-separated values each add their own
	// intersection. For example {k: "x,y"} keeps ids having both k=x and k=y. Empty fragments are
	// skipped, and every value is expected to be a String.
	private List<String> findByAttrKeyValue(Map<String, Object> map, String partyType) {
		PartyParamsValidator.paramValidateObject(map, "参数为空");
		List<String> entitys = getIds(partyEntityRepository.findByPartyType(partyType));
		List<PartyEntityPo> tmp = null;
		String[] mapValue = null;
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			mapValue = ((String) entry.getValue()).split(",");
			for (String value : mapValue) {
				if (StringUtils.isNotEmpty(value)) {
					tmp = partyEntityRepository.findByAttrKeyValue(entry.getKey(), value, partyType);
					entitys.retainAll(getIds(tmp));
				}
			}
		}

		return entitys;
	}

	// Copies the entity ids in list order. The capacity is presized to the list length.
	private List<String> getIds(List<PartyEntityPo> list){
		List<String> ids = new ArrayList<>(list.size());
		for (PartyEntityPo po : list) {
			ids.add(po.getId());
		}
		return ids;
	}

	// Resolves the org used to scope the dialog. Type 2 uses the given orgId, or else the current
	// user's employee group. Type 4 uses the first org the current user is authorised for, or
	// keeps orgId when there is none. Every other type returns orgId unchanged.
	private String getOrgId(int type, String orgId) {
		switch (type) {
			case 2: // 机构查用户 未指定机构时查当前登录人所在机构
				if (StringUtil.isNotEmpty(orgId)) return orgId;
				PartyEmployeePo employee = partyEmployeeRepository.get(ContextUtil.getCurrentUserId());
				orgId = employee.getGroupID();
				break;
			case 4: // 授权的机构
				List<PartyOrgAuthPo> auths = partyOrgAuthRepository.findByUserId(ContextUtil.getCurrentUserId());
				// Only the first authorisation record is used, even when the user is authorised
				// for several orgs.
				if (BeanUtils.isNotEmpty(auths)) orgId = auths.get(0).getOrgID();
				break;
			default:
				break;
		}
		return orgId;
	}

	// Collects the users whose ids appear in userIds and then removes them from the input list.
	// The caller's list is changed in place and returned. For example [a,b,c] with ids [a,c]
	// returns [b].
	private List<PartyUserPo> getFiltrationUser(List<PartyUserPo> list, String[] userIds) {
		List<PartyUserPo> listTo = new ArrayList<>();
		for (PartyUserPo partyUserPo : list) {
			String userId = partyUserPo.getId();
			for (String uId : userIds) {
				if (uId.equals(userId)) {
					listTo.add(partyUserPo);
				}
			}
		}
		list.removeAll(listTo);
		return list;
	}

	/* 向上取多级的一个组织 */
	private PartyEntity getEntityByUpLevel(PartyEntity entity, int relLevel) {
		// A parentId of "0" marks a top-level entity, which has nothing above it, so null is
		// returned.
		if ("0".equals(entity.getParentId())) return null;
		String[] pathArr = entity.getPath().split("\\.");
		int realLevel = pathArr.length;
		// Picks path element length - 1 - relLevel, and returns null when that index falls below
		// zero. For example path "r.a.b" with relLevel 1 gives index 1, which is "a", while
		// relLevel 3 gives -1 and returns null.
		if ((realLevel + 1 < relLevel) || (realLevel - 1 - relLevel < 0)) return null;
		int index = realLevel - 1 - relLevel;
		String entityId = pathArr[index];
		return partyEntityRepository.get(entityId);
	}
}
