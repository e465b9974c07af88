/*
 * Serves role operations as a Spring service with Swagger-described endpoints: paged and tree
 * queries, lookups by id or alias, save and delete, and adding or removing users on a role. Each
 * endpoint builds an APIResult and, where it takes a request, turns it into a QueryFilter through
 * the inherited getQueryFilter. It hands the data work to the role, role-system and default-role
 * repositories and catches any exception into the same ERROR_ROLE code. Org, position and
 * org-authorization services supply role IDs as comma-separated strings, which private helpers
 * split, merge and subtract before they become IN or NOT IN filters on ID_. setCanDelete and
 * setSource then mark the returned roles in place.
 */
package com.lc.ibps.org.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.api.org.service.IPartyOrgAuthQueryService;
import com.lc.ibps.api.org.service.IPartyOrgService;
import com.lc.ibps.api.org.service.IPartyPositionService;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.org.api.IPartyRoleMgrService;
import com.lc.ibps.org.api.IPartyRoleService;
import com.lc.ibps.org.auth.persistence.entity.RoleSystemPo;
import com.lc.ibps.org.auth.repository.RoleSystemRepository;
import com.lc.ibps.org.party.builder.PartyRoleBaseBuilder;
import com.lc.ibps.org.party.domain.PartyRole;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgAuthPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyRoleTreePo;
import com.lc.ibps.org.party.repository.DefaultPartyRoleRepository;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyRoleRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 角色管理，包括角色的查询，获取，及新增删除角色人员等操作
 *
 */
@Api(tags = "角色管理", value = "角色数据")
@Service
public class PartyRoleProvider extends GenericProvider implements IPartyRoleService,IPartyRoleMgrService {
	@Resource
	private PartyEntityRepository partyEntityRepository;
	@Resource
	private PartyRoleRepository partyRoleRepository;
	@Resource
	private RoleSystemRepository roleSystemRepository;
	@Resource
	private DefaultPartyRoleRepository defaultPartyRoleRepository;
	/**
	 * findByUserId here returns the user's org authorizations as a JSON array string, which
	 * queryWithGrade parses with PartyOrgAuthPo.fromJsonArrayString.
	 */
	@Resource
	private IPartyOrgAuthQueryService partyOrgAuthQueryService;
	/**
	 * getById returns a PartyEntity that the code below casts to PartyOrgPo so it can read the
	 * org's comma-separated roleIDs.
	 */
	@Resource
	private IPartyOrgService partyOrgService;
	/**
	 * get returns the position as a JSON string, parsed with PartyPositionPo.fromJsonString in
	 * getPartyRoleIds.
	 */
	@Resource
	private IPartyPositionService partyPositionService;

	/**
	 * Merges the role IDs from the roleIds and relRoles parameters into one paged query, then
	 * marks each returned role with whether it can be deleted and where it came from.
	 */
	@ApiOperation(value="根据角色ID获取角色信息包含系统信息",notes="根据角色ID获取角色信息包含系统信息")
	public APIResult<APIPageList<PartyRolePo>> queryWithSysByIds(@ApiParam(name="request",value="传入查询请求json字符串", required=true)
										  @RequestBody(required=true)
										  APIRequest request){
		APIResult<APIPageList<PartyRolePo>> result = new APIResult<APIPageList<PartyRolePo>>();
		List<APIRequestParameter> parameters = request.getParameters();
		try{
			QueryFilter queryFilter = getQueryFilter(request);

			List<String> cannotDelete = null;
			List<String> canDelete = null;
			// ids keeps insertion order, so the roleIds entries come first and the relRoles
			// entries are appended after them.
			List<String> ids = new ArrayList<String>();

			if ( BeanUtils.isNotEmpty(parameters)) {
				logger.info("com.lc.ibps.org.provider.PartyRoleProvider.queryWithSysByIds()--->params={}",parameters.toString());
				for (APIRequestParameter apiRequestParameter : parameters) {
					String key = apiRequestParameter.getKey();
					String value = apiRequestParameter.getValue();
					// 查询已经存在的角色
					if("roleIds".equalsIgnoreCase(key)){
						cannotDelete = Arrays.asList(value.split(","));
						ids.addAll(cannotDelete);
					}else if("relRoles".equalsIgnoreCase(key)){
						canDelete = Arrays.asList(value.split(","));
						// Removing before adding stores a role present in both lists only once,
						// when relRoles comes after roleIds in the parameter list. Example:
						// roleIds "r1,r2" and relRoles "r2,r3" give [r1,r2], then [r1], then
						// [r1,r2,r3].
						ids.removeAll(canDelete);
						ids.addAll(canDelete);
					}
				}
			}
			List<PartyRolePo> roles = partyRoleRepository.queryWithSysByIds(ids, queryFilter.getPage());
			// Marking runs only when a relRoles parameter was present; with only roleIds the roles
			// come back without canDelete or source set. Continuing the example, r1 gets canDelete
			// false and source "组织", r2 gets true and "自有,组织", and r3 gets true and "自有".
			if(canDelete != null){
				setCanDelete(canDelete,roles);
				setSource(canDelete, cannotDelete, roles);
			}

			APIPageList<PartyRolePo> apiPageList = getAPIPageList(roles);
			result.setData(apiPageList);
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="查询组织角色以及父级组织的角色",notes="查询组织角色以及父级组织的角色")
	public APIResult<APIPageList<PartyRolePo>> queryByOrgId(@ApiParam(name="request",value="传入查询请求json字符串", required=true)
											  @RequestBody(required=true)
											  APIRequest request){
		APIResult<APIPageList<PartyRolePo>> result = new APIResult<APIPageList<PartyRolePo>>();
		List<APIRequestParameter> parameters = request.getParameters();
		logger.info("com.lc.ibps.org.provider.PartyRoleProvider.queryPartyRolesByOrgId()--->params={}",BeanUtils.isNotEmpty(parameters)?parameters.toString():"");
		try {
			QueryFilter queryFilter = getQueryFilter(request);
			// handleParams adds a NOT IN filter for any roleIds parameter read before the id and
			// returns the first orgId or positionId value. If neither is present, roles stays null
			// and the null list is what goes to getAPIPageList.
			String orgId = handleParams("queryByOrgId", request, queryFilter);

			List<PartyRolePo> roles = null;
			if(StringUtil.isNotEmpty(orgId)){
				roles = partyRoleRepository.queryPartyRolesByOrgId(orgId,queryFilter.getPage());
			}
			APIPageList<PartyRolePo> apiPageList = getAPIPageList(roles);
			result.setData(apiPageList);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="查询岗位角色以及岗位所在组织的角色",notes="查询岗位角色以及岗位所在组织的角色")
	public APIResult<APIPageList<PartyRolePo>> queryByPositionId(@ApiParam(name="request",value="传入查询请求json字符串", required=true)
											  @RequestBody(required=true)
											  APIRequest request){
		APIResult<APIPageList<PartyRolePo>> result = new APIResult<APIPageList<PartyRolePo>>();
		List<APIRequestParameter> parameters = request.getParameters();
		logger.info("com.lc.ibps.org.provider.PartyRoleProvider.queryPartyRolesByPosId()--->params={}",BeanUtils.isNotEmpty(parameters)?parameters.toString():"");
		try {
			QueryFilter queryFilter = getQueryFilter(request);
			// handleParams accepts an orgId key as well as positionId, so whichever of the two
			// comes first in the parameters is used as the position id.
			String positionId = handleParams("queryByPositionId", request, queryFilter);

			List<PartyRolePo> roles = null;
			if(StringUtil.isNotEmpty(positionId)) {
				roles = partyRoleRepository.queryPartyRolesByPosId(positionId,queryFilter.getPage());
			}
			APIPageList<PartyRolePo> apiPageList = getAPIPageList(roles);
			result.setData(apiPageList);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="根据角色ID获取角色信息包含系统信息",notes="根据角色ID获取角色信息包含系统信息")
	public APIResult<APIPageList<PartyRolePo>> queryWithSysBySysId(@ApiParam(name="request",value="传入查询请求json字符串", required=true)
											@RequestBody(required=true)
											APIRequest request){
		APIResult<APIPageList<PartyRolePo>> result = new APIResult<APIPageList<PartyRolePo>>();
		List<APIRequestParameter> parameters = request.getParameters();
		logger.info("com.lc.ibps.org.provider.PartyRoleProvider.queryWithSysBySysId()--->params={}",BeanUtils.isNotEmpty(parameters)?parameters.toString():"");
		try {
			QueryFilter queryFilter = getQueryFilter(request);
			// The returned id is ignored here; only the NOT IN filter that handleParams put on
			// queryFilter affects the query.
			handleParams("queryWithSysBySysId", request, queryFilter);

			List<PartyRolePo> roles = partyRoleRepository.queryWithSysBySysId(queryFilter);
			APIPageList<PartyRolePo> apiPageList = getAPIPageList(roles);
			result.setData(apiPageList);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="分级管理员角色列表(分页条件查询)数据",notes="分级管理员角色列表(分页条件查询)数据")
	public APIResult<APIPageList<PartyRolePo>> queryWithGrade(@ApiParam(name="request",value="传入查询请求json字符串", required=true)
										  @RequestBody(required=true) APIRequest request) throws Exception {
		APIResult<APIPageList<PartyRolePo>> result = new APIResult<APIPageList<PartyRolePo>>();
		try {
			// rids gathers every role ID attached to the orgs the current user is authorized for.
			// Duplicates across orgs are kept, because removeAll below drops all copies anyway.
			List<String> rids = new ArrayList<String>();
			String userId = ContextUtil.getCurrentUserId();
			String data = partyOrgAuthQueryService.findByUserId(userId);
			List<PartyOrgAuthPo> auths = PartyOrgAuthPo.fromJsonArrayString(data);
			if (auths!=null) {
				for (PartyOrgAuthPo auth : auths) {
					PartyEntity pdata = partyOrgService.getById(auth.getOrgID());
					// The cast assumes getById yields a PartyOrgPo for an org ID; the emptiness
					// check runs only after the cast.
					PartyOrgPo partyOrg = (PartyOrgPo)pdata;
					if (BeanUtils.isNotEmpty(partyOrg)&&StringUtil.isNotEmpty(partyOrg.getRoleIDs())) {
						rids.addAll(Arrays.asList(partyOrg.getRoleIDs().split(",")));
					}
				}
			}

			QueryFilter queryFilter = getQueryFilter(request);
			logger.debug("com.lc.ibps.platform.org.controller.PartyRoleController.queryWithGrade()--->params=" + queryFilter.getParams());
			String partyType = RequestUtil.getString(request, "partyType");
			String partyId = RequestUtil.getString(request, "partyId");
			// Both partyType and partyId are needed to subtract the target party's roles, leaving
			// only roles it could still be given. Example: auth orgs with roleIDs "r1,r2" and
			// "r2,r3" give [r1,r2,r2,r3], and an org party holding "r2" leaves [r1,r3].
			if (StringUtil.isNotEmpty(partyId) && StringUtil.isNotEmpty(partyType)) {
				List<String> ids = getPartyRoleIds(partyType, partyId);
				rids.removeAll(ids);
			}
			// With nothing left to offer, the result goes back with no data and no error rather
			// than running an unrestricted query.
			if(BeanUtils.isEmpty(rids)){
				logger.debug("com.lc.ibps.platform.org.controller.PartyRoleController.queryWithGrade()--->ids为空，没有可分配角色,",rids.toString());
				return result;
			}
			queryFilter.addFilter("ID_", rids, QueryOP.IN);
			logger.debug("com.lc.ibps.platform.org.controller.PartyRoleController.queryWithGrade()--->params={0},partyType={1},partyId={2}",BeanUtils.isNotEmpty(queryFilter.getParams())?queryFilter.getParams():"",partyType,partyId);
			List<PartyRolePo> list = partyRoleRepository.query4Grade(queryFilter);
			APIPageList<PartyRolePo> roleListData = getAPIPageList(list);
			result.setData(roleListData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	/**
	 * Loads all roles with their system info in one query and leaves nesting to
	 * PartyRoleBaseBuilder.buildTree; the request body is not read.
	 */
	@ApiOperation(value="构建角色树数据",notes="构建角色树数据")
	public APIResult<List<PartyRoleTreePo>> queryWithSys(@ApiParam(name="request",value="传入查询请求json字符串", required=true)
										 @RequestBody(required=true)
										 APIRequest request){
		APIResult<List<PartyRoleTreePo>> result = new APIResult<List<PartyRoleTreePo>>();
		try {
			List<PartyRolePo> roleList = partyRoleRepository.queryWithSys();
			List<PartyRoleTreePo> treeList = PartyRoleBaseBuilder.buildTree(roleList);
			result.setData(treeList);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="查询角色",notes="根据传入id查询，并返回角色信息，对应子系统ID在变量systemId中")
	public APIResult<PartyRolePo> get(@ApiParam(name="roleId",value="角色id", required=true)
											@RequestParam(name="roleId",required=true)
											String roleId){
		APIResult<PartyRolePo> result = new APIResult<PartyRolePo>();
		try{
			PartyRolePo po = partyRoleRepository.get(roleId);
			// If the role has no system link, getByRoleId gives null and systemId stays null.
			RoleSystemPo roleSystem = roleSystemRepository.getByRoleId(roleId);
			result.setData(po);//结果放置到data变量中
			result.addVariable("systemId",roleSystem == null ? null : roleSystem.getSystemId());//将系统id放置到对应key的变量中
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="根据用户ID获取关联角色信息包含系统信息",notes="根据用户ID获取关联角色信息包含系统信息")
	public APIResult<List<DefaultPartyRolePo>> findByUserId(@ApiParam(name="userId",value="用户id", required=false)
											@RequestParam(name="userId",required = false)
											String userId){
		APIResult<List<DefaultPartyRolePo>> result = new APIResult<List<DefaultPartyRolePo>>();
		try{
			//未传入用户ID时，使用当前用户ID
			if(StringUtil.isEmpty(userId)){
				userId = ContextUtil.getCurrentUserId();
			}
			List<DefaultPartyRolePo> roles = defaultPartyRoleRepository.findUserRolesByUserId(userId);
			result.setData(roles);
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="已分配角色列表",notes="根据传入用户id查询，获取关联角色信息")
	public APIResult<List<PartyRolePo>> findAssignedByUserId(@ApiParam(name="userId",value="用户id", required=true)
																   @RequestParam(name="userId",required = true)
																   String userId){
		APIResult<List<PartyRolePo>> result = new APIResult<List<PartyRolePo>>();
		try {
			List<PartyRolePo> roles = partyRoleRepository.findRoleByUID(userId);
			result.setData(roles);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	/**
	 * Same shape as findAssignedByUserId; which roles count as assignable is decided entirely
	 * inside findWoutURoleByUID.
	 */
	@ApiOperation(value="可分配角色列表",notes="根据传入用户id查询，获取关联角色信息包含系统信息")
	public APIResult<List<PartyRolePo>> findCanBeAssignedByUserId(@ApiParam(name="userId",value="用户id", required=true)
										   @RequestParam(name="userId",required = true)
										   String userId){
		APIResult<List<PartyRolePo>> result = new APIResult<List<PartyRolePo>>();
		try {
			List<PartyRolePo> roles = partyRoleRepository.findWoutURoleByUID(userId);
			result.setData(roles);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	/**
	 * Picks the role ID source by priority: an explicit roleIds array wins, otherwise the org's
	 * roles, otherwise the position's roles. With none of the three, ids stays empty for
	 * findWithSysByIds.
	 */
	@ApiOperation(value="获取组织或岗位的默认角色",notes="根据传入用户id查询，获取关联角色信息包含系统信息")
	public APIResult<List<PartyRolePo>> findWithSysByIds(@ApiParam(name="orgId",value="组织id", required=false)
														   @RequestParam(name="orgId",required = false)
														   String orgId,
														 @ApiParam(name="positionId",value="岗位id", required=false)
														   @RequestParam(name="positionId",required = false)
														   String positionId,
														 @ApiParam(name="roleIds",value="角色Id数组", required=false)
														   @RequestParam(name="roleIds",required = false)
														   String[] roleIds){
		APIResult<List<PartyRolePo>> result = new APIResult<List<PartyRolePo>>();
		try {
			List<String> ids = new ArrayList<String>();
			List<String> temp = null;
			if(BeanUtils.isNotEmpty(roleIds)){
				// Arrays.asList gives a fixed-size view of roleIds; it is only read afterwards, so
				// that is enough here.
				ids = Arrays.asList(roleIds);
			}else if(StringUtil.isNotBlank(orgId)){
				temp =partyRoleRepository.findRolesByOrgId(orgId);
				ids.addAll(temp);
			}else if(StringUtil.isNotBlank(positionId)){
				temp = partyRoleRepository.findRolesByPosId(positionId);
				// ids is still empty on this branch, so removeAll changes nothing and ids ends up
				// as exactly the position's roles.
				ids.removeAll(temp);
				ids.addAll(temp);
			}
			List<PartyRolePo> roles = partyRoleRepository.findWithSysByIds(ids);
			//传入角色ID时，source设置为其他
			if(roleIds!=null&&BeanUtils.isNotEmpty(roles)){
				for (PartyRolePo partyRolePo : roles) {
					partyRolePo.setSource("其他");
				}
			}
			result.setData(roles);
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="保存",notes="保存角色信息")
	public APIResult<Void> save(@ApiParam(name="partyRolePo",value="角色对象", required=true)
									 @RequestBody(required=true)
									 PartyRolePo partyRolePo){
		APIResult<Void> result = new APIResult<Void>();
		try{
			logger.info("com.lc.ibps.org.provider.PartyRoleProvider.save()--->partyRolePo: {}",partyRolePo.toString());
			// The return value of isAliasExist is not used, so this check affects save only
			// through an exception it throws, which skips the save and lands in the catch.
			partyEntityRepository.isAliasExist(partyRolePo.getId(), partyRolePo.getRoleAlias(), PartyType.ROLE.getValue());
			// A missing or empty parent id is stored as "0" before the domain object is built from
			// the po.
			if(StringUtil.isEmpty(partyRolePo.getParentId())){
				partyRolePo.setParentId("0");
			}
			PartyRole partyRole = partyRoleRepository.newInstance(partyRolePo);
			partyRole.save();
			result.setMessage("保存角色成功");
			// The id is read from partyRolePo after save() has run, and callers get it in the "id"
			// variable.
			result.addVariable("id",partyRolePo.getId());
		}catch(Exception e){
			//TODO:根据异常的类型或状态来封装错误值代码及消息
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="删除",notes="删除角色")
	public APIResult<Void> remove(@ApiParam(name="roleIds",value="角色id数组", required=true)
							   @RequestParam(name = "roleIds",required = true)
							   String[] roleIds){
		APIResult<Void> result = new APIResult<Void>();
		try {
			// canDelete's return value is ignored; an exception from it stops the call before any
			// role is deleted.
			partyRoleRepository.canDelete(roleIds);
			// The domain instance is created without a po and serves only as the entry point for
			// deleteByIds.
			PartyRole partyRole = partyRoleRepository.newInstance();
			partyRole.deleteByIds(roleIds);
			result.setMessage("删除角色成功");
		}catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	/**
	 * Collects the role IDs a party already has: an org's own roleIDs, or for a position the
	 * roleIDs of its org plus its own relRoles. Any other partyType gives an empty list.
	 */
	private List<String> getPartyRoleIds(String partyType, String partyId) {
		List<String> ids = new ArrayList<String>();
		if (PartyType.ORG.getValue().equals(partyType)) {
			getOrgRoleIds(partyId, ids);
		}// 如果是岗位处理逻辑
		else if (PartyType.POSITION.getValue().equals(partyType)) {
			String data = partyPositionService.get(partyId);
			PartyPositionPo position = PartyPositionPo.fromJsonString(data);
			if (BeanUtils.isNotEmpty(position) && BeanUtils.isNotEmpty(position.getOrgID())) {
				getOrgRoleIds(position.getOrgID(), ids);
			}
			/* 将当前岗位下面已经存在角色剔除 */
			if (BeanUtils.isNotEmpty(position) && BeanUtils.isNotEmpty(position.getRelRoles())) {
				// Removing then adding the position's relRoles leaves each of them once, at the
				// end of the list. Example: org roles [r1,r2] and relRoles "r2,r4" give [r1], then
				// [r1,r2,r4].
				ids.removeAll(Arrays.asList(position.getRelRoles().split(",")));
			/* 将当前岗位已经存在角色显示在分配列表中**/
				ids.addAll(Arrays.asList(position.getRelRoles().split(",")));
			}
		}
		return ids;
	}

	/***
	 * 根据组织ID获取角色Id
	 * @param partyId 组织ID
	 * @param ids 组织下的角色id集合
	 */
	private void getOrgRoleIds(String partyId, List<String> ids) {
		// Appends to the caller's list instead of returning a new one, so getPartyRoleIds can
		// merge the org's roles into ids it is still building.
		PartyEntity data = partyOrgService.getById(partyId);
		PartyOrgPo org = (PartyOrgPo) data;
		if (BeanUtils.isNotEmpty(org) && BeanUtils.isNotEmpty(org.getRoleIDs())) {
			ids.addAll(Arrays.asList(org.getRoleIDs().split(",")));
		}
	}

	/**
	 * 更新角色来源
	 *
	 * @param canDelete
	 *            岗位自有角色
	 * @param cannotDelete
	 *            组织中角色
	 * @param positionRoleList
	 *            列表角色
	 */
	private void setSource(List<String> canDelete, List<String> cannotDelete, List<PartyRolePo> positionRoleList) {
		if (BeanUtils.isEmpty(positionRoleList)) {
			return;
		}
		// Role IDs are matched with List.contains, so each role costs one linear scan of each
		// list.
		Boolean hasCanDelete = BeanUtils.isNotEmpty(canDelete);
		Boolean hasCannotDelete = BeanUtils.isNotEmpty(cannotDelete);
		// One builder is reused for all roles and cleared with setLength(0) after each role. A
		// role in neither list gets an empty source string.
		StringBuilder tmp = new StringBuilder("");
		for (PartyRolePo partyRolePo : positionRoleList) {
			if (hasCanDelete && canDelete.contains(partyRolePo.getId())) {
				tmp.append("自有");
			}
			if (hasCannotDelete && cannotDelete.contains(partyRolePo.getId())) {
				// The comma is added only when "自有" was already written, so a role in both lists
				// reads "自有,组织".
				if (tmp.length() > 0) {
					tmp.append(",");
				}
				tmp.append("组织");
			}
			partyRolePo.setSource(tmp.toString());
			tmp.setLength(0);
		}
	}

	/**
	 * 设置在参与者列表中是否能删除
	 * @param canDelete
	 * @param positionRoleList
	 */
	private void setCanDelete(List<String> canDelete,List<PartyRolePo> positionRoleList){
		if(BeanUtils.isEmpty(canDelete)||BeanUtils.isEmpty(positionRoleList)){
			return;
		}
		// Sets the flag for every role both ways, so a role outside canDelete gets an explicit
		// false rather than keeping an older value.
		for (PartyRolePo po : positionRoleList) {
			if(canDelete.contains(po.getId())){
				po.setCanDelete(true);
			}else{
				po.setCanDelete(false);
			}
		}
	}

	/**
	 * Walks the parameters in order: each roleIds value becomes an ID_ NOT IN filter on
	 * queryFilter, and the first orgId or positionId value is returned at once. method is used
	 * only in the log text. Example: [roleIds="a,b", orgId="o1"] adds NOT IN (a,b) and returns
	 * "o1"; with orgId first, the later roleIds is never read.
	 */
	private String handleParams(String method, APIRequest request, QueryFilter queryFilter){
		List<APIRequestParameter> parameters = request.getParameters();
		if ( BeanUtils.isNotEmpty(parameters)) {
			logger.info("com.lc.ibps.org.provider.PartyRoleProvider."+method+"()--->params={}",parameters.toString());
			for (APIRequestParameter apiRequestParameter : parameters) {
				String key = apiRequestParameter.getKey();
				String value = apiRequestParameter.getValue();
				// 查询不包含已经存在的角色
				if ("roleIds".equalsIgnoreCase(key)) {
					String[] orgIds = value.split(",");
					queryFilter.addFilter("ID_", orgIds, QueryOP.NOTIN);
				}else if("orgId".equalsIgnoreCase(key)||"positionId".equalsIgnoreCase(key)){
					// Returning here stops the walk, so any roleIds parameter after this key does
					// not become a filter.
					return value;
				}
			}
		}
		return null;
	}

	@ApiOperation(value="添加角色人员",notes="添加角色人员")
	public APIResult<Void> addUser(@ApiParam(name="roleId",value="角色ID", required=true)
										@RequestParam(name="roleId",required=true)
										String roleId,
								   	@ApiParam(name="userIds",value="用户ID数组", required=true)
										@RequestParam(name="userIds",required=true)
								   		String[] userIds){
		APIResult<Void> result = new APIResult<Void>();
		try{
			// A bare domain instance is used only to carry the call. addUser takes userIds before
			// roleId, the reverse of removeUser's argument order.
			PartyRole partyRole = partyRoleRepository.newInstance();
			partyRole.addUser(userIds, roleId);
			result.setMessage("角色人员添加成功");
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="移除角色人员",notes="移除角色人员")
	public APIResult<Void> removeUser(@ApiParam(name="roleId",value="角色ID", required=true)
												@RequestParam(name="roleId",required=true)
												String roleId,
												@ApiParam(name="userIds",value="用户ID数组", required=true)
												@RequestParam(name="userIds",required=true)
												String[] userIds){
		APIResult<Void> result = new APIResult<Void>();
		try{
			PartyRole partyRole = partyRoleRepository.newInstance();
			partyRole.removeUser(roleId,userIds);
			result.setMessage("角色人员移除成功");
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="查询角色列表",notes="查询角色列表")
	public APIResult<APIPageList<PartyRolePo>> query(@ApiParam(name="request",value="传入查询请求json字符串", required=true)
									   @RequestBody(required=true)
									   APIRequest request){
		APIResult<APIPageList<PartyRolePo>> result = new APIResult<APIPageList<PartyRolePo>>();
		try{
			QueryFilter queryFilter = getQueryFilter(request);
			// type 2 limits the query to the current user's roles, and type 3 to the single
			// partyId. Any other value adds no extra filter.
			int type = RequestUtil.getInt(request,"type");
			switch (type){
				case 2:
					String userId = ContextUtil.getCurrentUserId();
					List<PartyRolePo> roleList=partyRoleRepository.findUserRolesByUserId(userId);
					List<String> idList = new ArrayList<String>();
					for(PartyRolePo po:roleList){
						idList.add(po.getId());
					}
					// If the current user has no roles, idList is empty and the IN filter is added
					// with no values.
					queryFilter.addFilter("ID_",idList, QueryOP.IN);
					break;
				case 3:
					String partyId = RequestUtil.getString(request,"partyId");
					if(StringUtil.isNotBlank(partyId)){
						queryFilter.addFilter("ID_",partyId, QueryOP.IN);
					}else{
						// Type 3 without a partyId returns the result with no data and no error.
						return result;
					}
					break;
				default:break;
			}
			List<PartyRolePo> list = partyRoleRepository.queryWithSysBySysId(queryFilter);
			APIPageList<PartyRolePo> roleList = getAPIPageList(list);
			result.setData(roleList);
			result.setMessage("获取角色列表成功！");
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value="查询角色",notes="根据传入别名查询，并返回角色信息，对应子系统ID在变量systemId中")
	public APIResult<PartyRolePo> getByAlias(@ApiParam(name="roleAlias",value="角色别名", required=true)
											@RequestParam(name="roleAlias",required=true)
											String roleAlias){
		APIResult<PartyRolePo> result = new APIResult<PartyRolePo>();
		try{
			PartyRolePo po = partyRoleRepository.getRoleByRoleAlias(roleAlias);
			// If the alias lookup or the system link lookup gives null, dereferencing it throws
			// and the catch below reports the role error.
			RoleSystemPo roleSystem = roleSystemRepository.getByRoleId(po.getId());
			result.setData(po);//结果放置到data变量中
			result.addVariable("systemId",roleSystem.getSystemId());//将系统id放置到对应key的变量中
		}catch(Exception e){
			setExceptionResult(result, StateEnum.ERROR_ROLE.getCode(),StateEnum.ERROR_ROLE.getText(), e);
		}
		return result;
	}
}
