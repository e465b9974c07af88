/*
 * Serves position records through the position query and management interfaces. Each method builds
 * an APIResult, does its work inside a try block, and on any exception fills the result through
 * setExceptionResult with the ERROR_POSITION code and text. Paged reads turn the APIRequest into a
 * QueryFilter with getQueryFilter, query the position repository, and wrap the list with
 * getAPIPageList. Writes get a PartyPosition domain object from the repository, through
 * newInstance or load, and call one of its operations. The only state shared between calls is the
 * injected repositories, so no call order is required.
 */
package com.lc.ibps.org.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.org.api.IPartyPositionMgrService;
import com.lc.ibps.org.api.IPartyPositionService;
import com.lc.ibps.org.party.builder.PartyEntityBuilder;
import com.lc.ibps.org.party.builder.PartyPositionBuilder;
import com.lc.ibps.org.party.domain.PartyPosition;
import com.lc.ibps.org.party.persistence.entity.PartyLevelPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.persistence.entity.PartyRelPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyLevelRepository;
import com.lc.ibps.org.party.repository.PartyOrgRepository;
import com.lc.ibps.org.party.repository.PartyPositionRepository;
import com.lc.ibps.org.party.repository.PartyRelRepository;
import com.lc.ibps.org.party.repository.PartyUserRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * One Spring bean implements both the query interface and the management interface, so reads and
 * writes share the same repositories.
 */
@Api(tags = { "岗位管理" }, value = "岗位数据")
@Service
public class PartyPositionProvider extends GenericProvider implements IPartyPositionService,IPartyPositionMgrService {

	// Used by nearly every method, both for position queries and as the factory for PartyPosition
	// domain objects.
	@Resource
	private PartyPositionRepository partyPositionRepository;
	
	// Used only by save, to check the alias against existing party entities of the position type.
	@Resource
	private PartyEntityRepository partyEntityRepository;
	
	// Used only by load, to fetch the organization a position belongs to.
	@Resource
	private PartyOrgRepository partyOrgRepository;
	
	// Used only by load, to fetch the level of that organization.
	@Resource
	private PartyLevelRepository partyLevelRepository;
	
	// Used only by isMorP, to look up the relation between a position and a user.
	@Resource
	private PartyRelRepository partyRelRepository;
	
	// Used only by findByUserAccount, to turn an account into a user id.
	@Resource
	private PartyUserRepository partyUserRepository;
	

	/**
	 * 分页查询岗位信息
	 */
	@ApiOperation(value = "岗位列表", notes = "根据传入参数查询，并返回岗位列表")
	@Override
	public APIResult<APIPageList<PartyPositionPo>> query(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)@RequestBody(required = true) APIRequest request) {

		// The result is created before the try block so the catch can fill it in. On failure its
		// data stays unset.
		APIResult<APIPageList<PartyPositionPo>> result = new APIResult<APIPageList<PartyPositionPo>>();

		try {
			logger.info("com.lc.ibps.org.provider.PartyPositionProvider.query()--->params={}",
                    BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			// The filter comes from the request parameters and paging settings. getAPIPageList
			// then pairs the returned list with that paging information.
			QueryFilter queryFilter = getQueryFilter(request);
			List<PartyPositionPo> list = partyPositionRepository.query(queryFilter);
			APIPageList<PartyPositionPo> pageList = getAPIPageList(list);
			result.setData(pageList);
		} catch (Exception e) {
			// The error code and text are the same for every method in this class, so a caller
			// cannot tell which operation failed from the code alone.
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}

		return result;
	}
	
	@ApiOperation(value = "根据条件查询无组织岗位", notes = "根据条件查询无组织岗位(分页)")
	@Override
	public APIResult<APIPageList<PartyPositionPo>> queryOrgIsNull(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)@RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<PartyPositionPo>> result = new APIResult<APIPageList<PartyPositionPo>>();
		
		try {
			logger.info("com.lc.ibps.org.provider.PartyPositionProvider.queryOrgIsNull()--->params={}",
                    BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			QueryFilter queryFilter = getQueryFilter(request);
			// Same flow as query, but the repository's queryOrgIsNull selects positions that have
			// no organization.
			List<PartyPositionPo> list = partyPositionRepository.queryOrgIsNull(queryFilter);
			APIPageList<PartyPositionPo> pageList = getAPIPageList(list);
			result.setData(pageList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		
		return result;
	}
	
	@ApiOperation(value = "查询带等级值、组织的岗位信息", notes = "查询带等级值、组织的岗位信息")
	@Override
	public APIResult<APIPageList<PartyPositionPo>> queryWithOrg(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)@RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<PartyPositionPo>> result = new APIResult<APIPageList<PartyPositionPo>>();

		try {
			logger.info("com.lc.ibps.org.provider.PartyPositionProvider.queryWithOrg()--->params={}",
                    BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			QueryFilter queryFilter = getQueryFilter(request);
			// Same flow as query, but queryWithOrg returns positions together with their level and
			// organization data.
			List<PartyPositionPo> list = partyPositionRepository.queryWithOrg(queryFilter);
			APIPageList<PartyPositionPo> pageList = getAPIPageList(list);
			result.setData(pageList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}

		return result;
	}
	
	@ApiOperation(value = "根据用户id查询岗位信息列表分页(带等级值、组织)", notes = "根据ids查询带等级值、组织的岗位信息")
	@Override
	public APIResult<APIPageList<PartyPositionPo>> queryWithOrgByIds(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)@RequestBody(required = true) APIRequest request) {
		
		APIResult<APIPageList<PartyPositionPo>> result = new APIResult<APIPageList<PartyPositionPo>>();
		// The parameters are read before the try block, so this line is outside the error handling
		// that the other steps get.
		List<APIRequestParameter> parameters = request.getParameters();
		
		try {
			// Both values start as null. Only the keys positionIds and employeeId are read, and if
			// a key repeats, its last occurrence wins.
			String[] positionIds = null;
			String employeeId = null;
			if(BeanUtils.isNotEmpty(parameters)){
				logger.info("com.lc.ibps.org.provider.PartyPositionProvider.queryWithOrgByIds()--->params={}",
                        parameters.toString());
				for (APIRequestParameter apiRequestParameter : parameters) {
					String key = apiRequestParameter.getKey();
					String value = apiRequestParameter.getValue();
					if("positionIds".equals(key)){
						// The value is split on commas without trimming. For example, "p1,p2"
						// gives ["p1","p2"], while "p1, p2" gives ["p1"," p2"].
						positionIds = value.split(",");
					}
					if("employeeId".equals(key)){
						employeeId = value;
					}
				}
			}
			// Each relation type is looked up again through its own key, and both types are passed
			// to the repository alongside the ids.
			PartyRelType mainPostType = PartyRelType.get(PartyRelType.MAIN_POST.key());
			PartyRelType principalType = PartyRelType.get(PartyRelType.PRINCIPAL.key());
			APIPageList<PartyPositionPo> apiPageList = null;
			// The query runs only when both the ids and the employee id are present. Otherwise the
			// data is null, not an empty page.
			if(BeanUtils.isNotEmpty(positionIds) && StringUtil.isNotEmpty(employeeId)){
				// Only the paging part of the request filter is used here. The ids and employee id
				// are the actual criteria.
				List<PartyPositionPo> list = partyPositionRepository.queryWithOrgByIds(Arrays.asList(positionIds), employeeId, mainPostType, principalType, getQueryFilter(request).getPage());
				apiPageList = getAPIPageList(list);
			}
			// Runs on both branches, so a request missing either parameter still returns success
			// with null data.
			result.setData(apiPageList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据用户id查询岗位信息列表分页(带等级值、组织)", notes = "根据ids查询带等级值、组织的岗位信息")
	@Override
	public APIResult<List<PartyPositionPo>> findWithOrgByIds(
			@ApiParam(name = "positionIds", value = "岗位id集合", required = true)@RequestParam(name = "positionIds", required = true) String[] positionIds, 
			@ApiParam(name = "employeeId", value = "查询id", required = true)@RequestParam(name = "employeeId", required = true) String employeeId) {
		
		APIResult<List<PartyPositionPo>> result = new APIResult<List<PartyPositionPo>>();
		try {
			PartyRelType mainPostType = PartyRelType.get(PartyRelType.MAIN_POST.key());
			PartyRelType principalType = PartyRelType.get(PartyRelType.PRINCIPAL.key());
			// This is the unpaged overload of the repository query, and it returns the plain list
			// with no page wrapper.
			List<PartyPositionPo> list = partyPositionRepository.queryWithOrgByIds(Arrays.asList(positionIds), employeeId, mainPostType, principalType);
			result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据ID查询数据", notes = "根据ID查询数据")
	@Override
	public APIResult<List<PartyPositionPo>> findByIds(
			@ApiParam(name = "positionIds", value = "岗位id集合", required = true)@RequestParam(name = "positionIds", required = true) String[] positionIds) {
		APIResult<List<PartyPositionPo>> result = new APIResult<List<PartyPositionPo>>();
		try {
			// The array is passed as a fixed-size list view.
			List<PartyPositionPo> list = partyPositionRepository.findByIds(Arrays.asList(positionIds));
			
			//设置岗位所属组织的路径名称
			if(BeanUtils.isNotEmpty(list)){
				for (PartyPositionPo position : list) {
					// Only positions with a non-blank organization id get their orgName replaced
					// by the built path name. The others keep whatever orgName the repository
					// returned.
					if(StringUtil.isNotBlank(position.getOrgID())){
						position.setOrgName(PartyEntityBuilder.buildPathName(position.getOrgID()));
					}
				}
			}
			
			result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据orgId查询带等级值的岗位信息", notes = "根据orgId查询带等级值的岗位信息")
	@Override
	public APIResult<APIPageList<PartyPositionPo>> queryWithLevelByOrgId(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)@RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<PartyPositionPo>> result = new APIResult<APIPageList<PartyPositionPo>>();
		// This log call sits before the try block, unlike the logging in the other paged queries.
		logger.info("com.lc.ibps.org.provider.PartyPositionProvider.queryWithLevelByOrgId()--->params={}",
                BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
		try {
			QueryFilter queryFilter = getQueryFilter(request);
			List<PartyPositionPo> list = partyPositionRepository.queryWithLevelByOrgId(queryFilter);
			// The builder's return value is not used, so the same list object that was passed in
			// is what gets paged below.
			PartyPositionBuilder.build(list);
			APIPageList<PartyPositionPo> apiPageList = this.getAPIPageList(list);
			result.setData(apiPageList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}

	/**
	 * 获取全部岗位信息
	 */
	@ApiOperation(value = "获取全部岗位", notes = "获取全部岗位")
	@Override
	public APIResult<List<PartyPositionPo>> findAll() {
		APIResult<List<PartyPositionPo>> result = new APIResult<List<PartyPositionPo>>();

		try {
			// Returns every position with no filter and no paging.
			List<PartyPositionPo> pos = partyPositionRepository.findAll();
			result.setData(pos);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}

		return result;
	}
	
	/**
	 * 根据岗位id获取岗位信息
	 */
	@ApiOperation(value = "获取岗位信息", notes = "根据传入id查询，并返回岗位信息")
	@Override
	public APIResult<PartyPositionPo> get(
			@ApiParam(name = "positionId", value = "查询id", required = true)@RequestParam(name = "positionId", required = true) String positionId) {

		APIResult<PartyPositionPo> result = new APIResult<PartyPositionPo>();

		try {
			// The position is passed through as returned, with no organization path or level
			// added.
			PartyPositionPo po = partyPositionRepository.get(positionId);
			result.setData(po);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}

		return result;
	}
	
	/**
	 * 取得岗位的组织和等级信息
	 */
	@ApiOperation(value = "获取岗位的组织和等级信息", notes = "获取岗位的组织和等级信息")
	@Override
	public APIResult<PartyPositionPo> load(
			@ApiParam(name = "positionId", value = "岗位id", required = true)@RequestParam(name = "positionId", required = true) String positionId) {
		APIResult<PartyPositionPo> result = new APIResult<PartyPositionPo>();

		try {
			PartyOrgPo partyOrg = null;
			PartyLevelPo level = null;

			// Lookups are chained. The organization is fetched only when the position exists and
			// has a non-blank org id, and the level only when that organization is found.
			PartyPositionPo partyPosition = partyPositionRepository.get(positionId);
			if(BeanUtils.isNotEmpty(partyPosition) && StringUtil.isNotBlank(partyPosition.getOrgID())){
				partyOrg = partyOrgRepository.get(partyPosition.getOrgID());
				if(BeanUtils.isNotEmpty(partyOrg)){
					level = partyLevelRepository.get(partyOrg.getLevelID());
				}
			}
			
			// The position goes in data, and the organization and level go in named variables. For
			// a position without an organization, data is the position and both variables are
			// null.
			result.setData(partyPosition);
			
			// Both variables are added on every path that reaches here, even when their value is
			// null.
			result.addVariable("level", level);
			result.addVariable("partyOrg", partyOrg);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取岗位信息", notes = "获取岗位信息")
	@Override
	public APIResult<List<PartyPositionPo>> findByUserAccount(
			@ApiParam(name = "account", value = "用户账号", required = true)@RequestParam(name = "account", required = true) String account) {
		
		APIResult<List<PartyPositionPo>> result = new APIResult<List<PartyPositionPo>>();
		
		try {
			// If the account matches no user, the method returns early with null data and no
			// error.
			PartyUserPo user = partyUserRepository.getByAccount(account);
			if(BeanUtils.isEmpty(user)){
				return result;
			}
			// This replaces the local result with the one from findByUserId, which carries that
			// method's own data or error.
			result = findByUserId(user.getUserId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}

	/**
	 * 根据用户id查找所有岗位
	 */
	@ApiOperation(value = "获取岗位信息", notes = "获取岗位信息")
	@Override
	public APIResult<List<PartyPositionPo>> findByUserId(
			@ApiParam(name = "userId", value = "用户id", required = true)@RequestParam(name = "userId", required = true) String userId) {
		APIResult<List<PartyPositionPo>> result = new APIResult<List<PartyPositionPo>>();

		try {
			List<PartyPositionPo> poses = partyPositionRepository.findByUserId(userId);
			result.setData(poses);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}

		return result;
	}
	
	/**
	 * 获取用户的主岗位信息。
	 */
	@ApiOperation(value = "获取主岗位信息", notes = "获取主岗位信息")
	@Override
	public APIResult<PartyPositionPo> getMainPostByUserId(
			@ApiParam(name = "userId", value = "用户id", required = true)@RequestParam(name = "userId", required = true) String userId) {
		
		APIResult<PartyPositionPo> result = new APIResult<PartyPositionPo>();

		try {
			// The repository decides which of the user's positions counts as the main post.
			PartyPositionPo po = partyPositionRepository.findMainPostByUserId(userId);
			result.setData(po);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}

		return result;
	}
	
	/**
	 * 保存岗位信息
	 * @param partyPositionPo
	 */
	@ApiOperation(value = "保存", notes = "保存岗位信息")
	@Override
	public APIResult<Void> save(
			@ApiParam(name = "partyPositionPo", value = "岗位对象", required = true)@RequestBody(required = true) PartyPositionPo partyPositionPo) {
		APIResult<Void> result = new APIResult<Void>();

		try {
			logger.info("com.lc.ibps.org.provider.PartyPositionProvider.save()--->partyPositionPo: {}",partyPositionPo.toString());
			// The id may be empty for a new position; it is used by the alias check.
			String id = partyPositionPo.getId();
			// The return value is discarded. If the call throws, the catch reports the error and
			// no save happens.
			partyEntityRepository.isAliasExist(id, partyPositionPo.getPosAlias(), PartyType.POSITION.getValue());

			// An empty parent id is replaced with "0" before the domain object is built, so the
			// saved record always has a parent id.
			if(StringUtil.isEmpty(partyPositionPo.getParentId())){
				partyPositionPo.setParentId("0");
			}
			// newInstance wraps the incoming record in a domain object, and save() writes it.
			PartyPosition domain = partyPositionRepository.newInstance(partyPositionPo);
			domain.save();

			result.setMessage("保存岗位信息成功");
			// The id is read after save(), so an id set during saving is the one returned to the
			// caller.
			result.addVariable("id", partyPositionPo.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}

	/**
	 * 岗位加入组织
	 * @param orgId
	 * @param positionIds
	 */
	@ApiOperation(value = "岗位加入组织", notes = "岗位加入组织")
	@Override
	public APIResult<Void> assignOrg(
			@ApiParam(name = "orgId", value = "组织id", required = true)@RequestParam(name = "orgId", required = true) String orgId, 
			@ApiParam(name = "positionIds", value = "岗位id数组", required = true)@RequestParam(name = "positionIds", required = true) String[] positionIds) {
		APIResult<Void> result = new APIResult<Void>();

		try {
			// The domain instance is not bound to a single record. addOrgInfo takes the
			// organization id and all position ids directly.
			PartyPosition partyPosition = partyPositionRepository.newInstance();
			partyPosition.addOrgInfo(orgId, positionIds);

			result.setMessage("岗位加入组织成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}

	/**
	 * 岗位移除组织
	 * @param positionIds
	 */
	@ApiOperation(value = "岗位移除组织", notes = "岗位移除组织")
	@Override
	public APIResult<Void> removeOrg(
			@ApiParam(name = "positionIds", value = "岗位id数组", required = true)@RequestParam(name = "positionIds", required = true) String[] positionIds) {
		APIResult<Void> result = new APIResult<Void>();

		try {
			PartyPosition partyPosition = partyPositionRepository.newInstance();
			// Like assignOrg, a fresh instance acts on the whole array of ids.
			partyPosition.removeOrgInfo(positionIds);

			result.setMessage("岗位移除组织成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "添加岗位角色", notes = "添加岗位角色")
	@Override
	public APIResult<Void> assignRole(
			@ApiParam(name = "positionId", value = "岗位id", required = true)@RequestParam(name = "positionId", required = true) String positionId, 
			@ApiParam(name = "roleIds", value = "角色ID,可以多个,逗号分隔", required = true)@RequestParam(name = "roleIds", required = true) String roleIds) {
		APIResult<Void> result = new APIResult<Void>();

		try {
			// A temporary record carries only the position id and the comma-separated role ids,
			// and it is what addRoleIds works from.
			PartyPositionPo po = new PartyPositionPo();
			po.setId(positionId);
			po.setRelRoles(roleIds);

			PartyPosition partyPosition = partyPositionRepository.newInstance(po);
			partyPosition.addRoleIds();

			result.setMessage("添加岗位角角色成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}

	/**
	 * 移除岗位角色。
	 * 
	 * @param positionId
	 *            岗位id。
	 * @param roleIds
	 *            角色id，可以多个,逗号分隔。
	 */
	@ApiOperation(value = "移除岗位角色", notes = "移除岗位角色")
	@Override
	public APIResult<Void> removeRole(
			@ApiParam(name = "positionId", value = "查询id", required = true)@RequestParam(name = "positionId", required = true) String positionId,
			@ApiParam(name = "roleIds", value = "角色ID,可以多个,逗号分隔", required = true)@RequestParam(name = "roleIds", required = true) String roleIds) {
		APIResult<Void> result = new APIResult<Void>();

		try {
			// Built the same way as in assignRole, but modifyRoleIds is called with the same id
			// and role string.
			PartyPositionPo po = new PartyPositionPo();
			po.setId(positionId);
			po.setRelRoles(roleIds);
			PartyPosition partyPosition = partyPositionRepository.newInstance(po);
			partyPosition.modifyRoleIds();

			result.setMessage("更新岗位角色成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}

	/**
	 * 保存岗位移动信息。
	 * 
	 * @param positionId
	 *            岗位id。
	 * @param destinationId
	 *            移动后父岗位ID。
	 */
	@ApiOperation(value = "保存岗位移动", notes = "保存岗位移动")
	@Override
	public APIResult<Void> saveMove(
			@ApiParam(name = "positionId", value = "岗位id", required = true)@RequestParam(name = "positionId", required = true) String positionId, 
			@ApiParam(name = "destinationId", value = "移动后父岗位ID", required = true)@RequestParam(name = "destinationId", required = true) String destinationId) {
		APIResult<Void> result = new APIResult<Void>();

		try {
			// The existing position is loaded before moving. A missing position surfaces as an
			// exception handled by the catch.
			PartyPosition partyPosition = partyPositionRepository.load(positionId);
			// move is called with the destination first, then moveAsc with the position's own id,
			// in that order.
			partyPosition.move(destinationId);
			partyPosition.moveAsc(positionId);

			result.setMessage("岗位移动保存成功！");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}

	/**
	 * 删除岗位信息
	 */
	@ApiOperation(value = "删除", notes = "删除岗位记录")
	@Override
	public APIResult<Void> remove(
			@ApiParam(name = "positionIds", value = "岗位id数组", required = true)@RequestParam(name = "positionIds", required = true) String[] positionIds) {

		APIResult<Void> result = new APIResult<Void>();

		try {
			// 校验岗位是否可删除，再删除岗位
			partyPositionRepository.canDelete(positionIds);
			
			PartyPosition partyPosition = partyPositionRepository.newInstance();
			// Every id in the array is passed to the domain object in one call.
			partyPosition.deleteByIds(positionIds);
			
			result.setMessage("删除参与者属性信息成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}

		return result;
	}

	@ApiOperation(value = "排序", notes = "保存岗位排序")
	@Override
	public APIResult<Void> saveSort(
			@ApiParam(name = "positionIds", value = "岗位id数组", required = true)@RequestParam(name = "positionIds", required = true) String[] positionIds) {
		APIResult<Void> result = new APIResult<Void>();

		try {
			PartyPosition partyPosition = partyPositionRepository.newInstance();
			// The ids are passed to sortSave in the order they were received.
			partyPosition.sortSave(positionIds);
			
			result.setMessage("岗位排序成功!");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}

		return result;
	}
	
	/**
	 * 是否主岗位或主负责人
	 * @param userId
	 * @param positionId
	 * @param biz
	 * @return
	 */
	@ApiOperation(value = "是否主岗位或主负责人", notes = "是否主岗位或主负责人")
	@Override
	public APIResult<Boolean> isMorP(@ApiParam(name = "userId", value = "用户id", required = true)@RequestParam(name = "userId", required = true) String userId,
			@ApiParam(name = "positionIds", value = "岗位id", required = true)@RequestParam(name = "positionId", required = true) String positionId,
			@ApiParam(name = "biz", value = "关系类型", required = true)@RequestParam(name = "biz", required = true) String biz) {
		
		APIResult<Boolean> result = new APIResult<Boolean>();
		
		try {
			// An unknown biz value makes get return null. That becomes a BaseException here, which
			// the catch turns into an error result.
			PartyRelType relType = PartyRelType.get(biz);
			if(relType==null){
				throw new BaseException("不存在关系类型biz="+biz);
			}
			// This resolves the same type again through its key, and the result is what the
			// repository receives.
			PartyRelType partyRelType = PartyRelType.get(relType.key());
			// The position id is used as the main id and the user id as the sub id.
			PartyRelPo rel = partyRelRepository.getByMainIdSubIdBiz(positionId, userId, partyRelType);
			// The result is true exactly when such a relation row exists. For example, biz for the
			// main-post type gives true only if the user holds that position as a main post.
			result.setData(rel!=null);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据参与者等级ID查询岗位", notes = "根据参与者等级ID查询岗位")
	@Override
	public APIResult<List<PartyPositionPo>> findByLevelIds(@ApiParam(name = "levelIds", value = "参与者ID，逗号分割", required = true)@RequestParam(name = "levelIds", required = true) String levelIds){			
		APIResult<List<PartyPositionPo>> result = new APIResult<List<PartyPositionPo>>();
		try {
			List<String> levelIdList = null;
			// 得到levelIds,转换成数组list
			if(StringUtil.isNotEmpty(levelIds)) {
				// For example, "L1,L2" becomes the list ["L1","L2"]. The list is a fixed-size view
				// over the split array.
				String[] levelIdArray = levelIds.split(",");
				levelIdList = Arrays.asList(levelIdArray);
			}
			// An empty or missing levelIds returns early with null data and no error.
			if(BeanUtils.isEmpty(levelIdList)){
				return result;
			}
			List<PartyPositionPo> positionList = partyPositionRepository.findByLevelIds(levelIdList);
			result.setData(positionList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}

	/**
	 * 根据岗位alias获取岗位信息
	 */
	@ApiOperation(value = "获取岗位信息", notes = "根据传入alias查询，并返回岗位信息")
	@Override
	public APIResult<PartyPositionPo> getByAlias(
			@ApiParam(name = "posAlias", value = "岗位别名", required = true)@RequestParam(name = "posAlias", required = true) String posAlias) {

		APIResult<PartyPositionPo> result = new APIResult<PartyPositionPo>();

		try {
			// Looks up by alias rather than by id, and the record is passed through without
			// further enrichment.
			PartyPositionPo po = partyPositionRepository.getByAlias(posAlias);
			result.setData(po);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}

		return result;
	}
}
