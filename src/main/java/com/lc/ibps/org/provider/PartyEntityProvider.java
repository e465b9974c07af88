/*
 * Serves participant data as service operations. Each public method reads its inputs, calls one or
 * more repositories and wraps the outcome in an APIResult. Any exception is turned into an error
 * code and message by setExceptionResult rather than being thrown. Lookups by id, alias, type,
 * parent, path and extension attribute go to PartyEntityRepository, while the user-centred lookups
 * add the user's organization, position and role entities through findByUser. The attribute
 * searches start from every id of one party type and narrow that list by intersection, once per
 * attribute value. trans turns ids of several party kinds into display names and into the distinct
 * employees behind them, passing the same growing output lists through the recursive helpers.
 */
package com.lc.ibps.org.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.model.PartyEmployee;
import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityTreePo;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.DefaultPartyRoleRepository;
import com.lc.ibps.org.party.repository.DefaultPartyUserRepository;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyGroupRepository;
import com.lc.ibps.org.party.repository.PartyOrgRepository;
import com.lc.ibps.org.party.repository.PartyPositionRepository;
import com.lc.ibps.org.party.repository.PartyUserRepository;
import com.lc.ibps.org.vo.IdKeyVo;
import com.lc.ibps.org.vo.PartyEntityAttrVo;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Spring service bean whose only instance state is the injected repositories. Every intermediate
 * list is local to a call, so concurrent requests share nothing but those repositories.
 */
@Api(tags = "参与者管理", value = "参与者数据")
@Service
public class PartyEntityProvider extends GenericProvider implements IPartyEntityService {
	
	/**
	 * Main repository of participant rows: lookups by id, alias, type, parent, path and attribute,
	 * and the factory for the domain object through newInstance.
	 */
	@Resource
	private PartyEntityRepository partyEntityRepository;
	
	/**
	 * Read only by findByUser, for the organizations a user belongs to.
	 */
	@Resource
	private PartyOrgRepository partyOrgRepository;
	
	/**
	 * Read only by findByAccount, to turn an account into a user id.
	 */
	@Resource
	private PartyUserRepository partyUserRepository;
	
	/**
	 * Supplies the current user's employee record in findPosTreeData and every employee record
	 * that trans emits.
	 */
	@Resource
	private PartyEmployeeRepository partyEmployeeRepository;
	
	/**
	 * Read only by findByUser, for the positions a user holds.
	 */
	@Resource
	private PartyPositionRepository partyPositionRepository;
	
	/**
	 * Used by trans: get for group names, loadCascade for group members.
	 */
	@Resource
	private PartyGroupRepository partyGroupRepository;
	
	/**
	 * Gives the user's roles in findByUser and checks that a role exists in transEmployee.
	 */
	@Resource
	private DefaultPartyRoleRepository defaultPartyRoleRepository;
	
	/**
	 * Resolves manager relations, role members, and org or position members to user rows inside
	 * transEmployee.
	 */
	@Resource
	private DefaultPartyUserRepository defaultPartyUserRepository;
	
	@ApiOperation(value = "根据拓展属性查询参与者id", notes = "根据拓展属性查询参与者id")
	@Override
	public APIResult<List<String>> findByAttrKeyValue(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<List<String>> result = new APIResult<List<String>>();
		List<APIRequestParameter> parameters = request.getParameters();
		try {
			// The parameter list goes through handleParameter. With no parameters the result is
			// the id of every employee-type entity, not an empty list.
			List<String> entityIds = handleParameter(parameters);
			result.setData(entityIds);
		} catch (Exception e) {
			// Failures do not reach the caller as exceptions. The result carries the ERROR_ENTITY
			// code and text, and its data stays unset. Every public method below follows the same
			// pattern.
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}

		return result;
	}

	@ApiOperation(value = "左树数据展示", notes = "左树数据展示")
	public APIResult<List<PartyEntityTreePo>> findTreeByType(@ApiParam(name = "partyType", value = "参与者类型", required = false) @RequestParam(name = "partyType", required = false, defaultValue = "employee") String partyType) {
		APIResult<List<PartyEntityTreePo>> result = new APIResult<List<PartyEntityTreePo>>();
		try {
			// When the request omits partyType, the request binding supplies 'employee', so the
			// default tree is the employee tree.
			List<PartyEntityTreePo> groupTreeList = partyEntityRepository.getTreeByType(partyType);
			result.setData(groupTreeList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取参与者数据", notes = "获取参与者数据")
	public APIResult<PartyEntityPo> getByIdPartyType(@ApiParam(name = "entityId", value = "参与者id", required = true) @RequestParam(name = "entityId", required = true) String entityId,
			@ApiParam(name = "partyType", value = "参与者类型", required = false) @RequestParam(name = "partyType", required = false) String partyType) {
		APIResult<PartyEntityPo> result = new APIResult<PartyEntityPo>();
		try {
			// partyType is optional and is passed on exactly as received, null included.
			PartyEntityPo po = partyEntityRepository.getByIdPartyType(entityId, partyType);
			result.setData(po);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取参与者数据", notes = "获取参与者数据")
	public APIResult<List<PartyEntityPo>> findByIds(
			@ApiParam(name = "idKeyVo", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) IdKeyVo idKeyVo) {
		APIResult<List<PartyEntityPo>> result = new APIResult<List<PartyEntityPo>>();
		try {
			// Sends all ids to the repository in one call. The keys and partyType of idKeyVo are
			// not read here.
			List<PartyEntityPo> data = partyEntityRepository.findByIds(idKeyVo.getIds());
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取参与者数据", notes = "获取参与者数据")
	public APIResult<List<PartyEntityPo>> findByAliasPartyType(
			@ApiParam(name = "idKeyVo", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) IdKeyVo idKeyVo) {
		APIResult<List<PartyEntityPo>> result = new APIResult<List<PartyEntityPo>>();
		try {
			List<PartyEntityPo> data = new ArrayList<PartyEntityPo>();
			PartyEntityPo po;
			String partyType = idKeyVo.getPartyType();
			List<String> aliases = idKeyVo.getKeys();
			// One lookup per alias, all with the same type. Aliases that match nothing are
			// dropped, so the list can be shorter than the input and does not show which alias
			// failed. Example: keys [a, b, c] with b unknown gives two entities.
			for (String alias : aliases) {
				po = partyEntityRepository.getByAliasPartyType(alias, partyType);
				if (BeanUtils.isNotEmpty(po)) {
					data.add(po);
				}
			}
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取参与者数据", notes = "获取参与者数据")
	public APIResult<PartyEntityPo> getByAlias(
			@ApiParam(name = "alias", value = "参与者标识", required = true) @RequestParam(name = "alias", required = true) String alias) {
		APIResult<PartyEntityPo> result = new APIResult<PartyEntityPo>();
		try {
			// Same lookup as getByAliasPartyType, but with a null type argument.
			PartyEntityPo po = partyEntityRepository.getByAliasPartyType(alias, null);
			result.setData(po);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据用户ID获取参与者数据", notes = "根据用户ID获取参与者数据")
	@Override
	public APIResult<List<PartyEntityPo>> findByUserId(
			@ApiParam(name = "userId", value = "用户ID", required = true) @RequestParam(name = "userId", required = true) String userId) {
		APIResult<List<PartyEntityPo>> result = new APIResult<List<PartyEntityPo>>();
		try {
			List<PartyEntityPo> res = new ArrayList<PartyEntityPo>();
			List<PartyEntityPo> entitys = new ArrayList<PartyEntityPo>();
			// Called with both extra arguments null. findByUserIdExceptRel calls the two-argument
			// form with its exclusion list instead.
			entitys = partyEntityRepository.findByRelEntityIdRelType(userId, null,null);
			if (BeanUtils.isNotEmpty(entitys)) {
				res.addAll(entitys);
			}
			// Direct relations come first in res. findByUser then appends the user's
			// organizations, positions and roles.
			findByUser(userId, res);
			result.setData(res);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}
	
	/**
	 * Appends the entity rows of the user's organizations, then positions, then roles to res. Each
	 * row is first removed and then added, so an entity already present (by equals) is moved to
	 * the end instead of appearing twice. Example: res [B, A] and org B gives [A, B]; res [A, B]
	 * and org B stays [A, B].
	 */
	private void findByUser(String userId,List<PartyEntityPo> res){		
		PartyEntityPo orgEntity = null;
		List<PartyOrgPo> orgs = partyOrgRepository.findByUserId(userId);
		if (BeanUtils.isNotEmpty(orgs)) {
			for (Iterator<PartyOrgPo> it = orgs.iterator(); it.hasNext();) {
				PartyOrgPo org = it.next();
				// The organization's own id is looked up as an entity id.
				orgEntity = partyEntityRepository.get(org.getId());
				res.remove(orgEntity);
				res.add(orgEntity);
			}
		}
		
		PartyEntityPo posEntity = null;
		List<PartyPositionPo> poses = partyPositionRepository.findByUserId(userId);
		if (BeanUtils.isNotEmpty(poses)) {
			for (Iterator<PartyPositionPo> it = poses.iterator(); it.hasNext();) {
				PartyPositionPo pos = it.next();
				posEntity = partyEntityRepository.get(pos.getId());
				res.remove(posEntity);
				res.add(posEntity);
			}
		}
		
		PartyEntityPo roleEntity = null;
		List<DefaultPartyRolePo> roles = defaultPartyRoleRepository.findUserRolesByUserId(userId);
		if (BeanUtils.isNotEmpty(roles)) {
			for (Iterator<DefaultPartyRolePo> it = roles.iterator(); it.hasNext();) {
				DefaultPartyRolePo role = it.next();
				roleEntity = partyEntityRepository.get(role.getId());
				res.remove(roleEntity);
				res.add(roleEntity);
			}
		}
	}
	
	@ApiOperation(value = "根据用户ID获取参与者数据", notes = "根据用户ID获取参与者数据")
	public APIResult<List<PartyEntityPo>> findByUserIdExceptRel(
			@ApiParam(name = "userId", value = "用户ID", required = true) @RequestParam(name = "userId", required = true) String userId,
			@ApiParam(name = "exceptPartyRel", value = "需要排除的关系数组", required = false) @RequestParam(name = "exceptPartyRel", required = false) String[] exceptPartyRel) {
		APIResult<List<PartyEntityPo>> result = new APIResult<List<PartyEntityPo>>();
		try {
			List<PartyEntityPo> res = new ArrayList<PartyEntityPo>();
			List<PartyEntityPo> entitys = new ArrayList<PartyEntityPo>();
			// An empty or missing exceptPartyRel becomes null, not an empty list. The exclusion
			// only reaches this direct-relation query; findByUser still appends organization,
			// position and role entities.
			entitys = partyEntityRepository.findByRelEntityIdRelType(userId,BeanUtils.isEmpty(exceptPartyRel) ? null : Arrays.asList(exceptPartyRel));
			if (BeanUtils.isNotEmpty(entitys)) {
				res.addAll(entitys);
			}
			findByUser(userId, res);
			result.setData(res);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据参与者类型、等级ID获取参与者数据", notes = "根据参与者类型、等级ID获取参与者数据")
	public APIResult<List<PartyEntityPo>> findChildren(
			@ApiParam(name = "alias", value = "参与者标识", required = true) @RequestParam(name = "alias", required = true) String alias,
			@ApiParam(name = "partyType", value = "参与者类型", required = true) @RequestParam(name = "partyType", required = false) String partyType,
			@ApiParam(name = "descendants", value = "是否递归查询", required = false, defaultValue = "false") @RequestParam(name = "descendants", required = false, defaultValue = "false") boolean descendants) {
		APIResult<List<PartyEntityPo>> result = new APIResult<List<PartyEntityPo>>();
		try {
			// An unknown alias returns a result with no data and no error.
			PartyEntityPo byAliasPartyType = partyEntityRepository.getByAliasPartyType(alias, partyType);
			if(BeanUtils.isEmpty(byAliasPartyType)){
				return result;
			}
			List<PartyEntityPo> list = null;
			// descendants=true queries by the found entity's path; false asks only for rows whose
			// parent id is this entity's id. Both queries keep the same partyType filter.
			if (descendants) {
				list = partyEntityRepository.findByPathPartyType(byAliasPartyType.getPath(), partyType);
			} else {
				list = partyEntityRepository.findByParentIdPartyType(byAliasPartyType.getId(), partyType);
			}
			result.setData(list);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据用户账号获取参与者数据", notes = "根据用户账号获取参与者数据")
	public APIResult<List<PartyEntityPo>> findByAccount(
			@ApiParam(name = "account", value = "用户账号", required = true) @RequestParam(name = "account", required = true) String account) {
		APIResult<List<PartyEntityPo>> result = new APIResult<List<PartyEntityPo>>();
		try {
			// An unknown account gives an empty result without an error. Otherwise the whole
			// response of findByUserId is returned, including its own error handling.
			PartyUserPo user = partyUserRepository.getByAccount(account);
			if (BeanUtils.isEmpty(user)) {
				return result;
			}
			return findByUserId(user.getUserId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}
	
	
	
	@ApiOperation(value = "获取参与者数据", notes = "获取参与者数据")
	public APIResult<Map<String, Object>> getSelectorInfo(
			@ApiParam(name = "entityIds", value = "参与者id数组", required = true) @RequestParam(name = "entityIds", required = true) String[] entityIds,
			@ApiParam(name = "type", value = "参与者类型", required = true) @RequestParam(name = "type", required = true) String type) {
		APIResult<Map<String, Object>> result = new APIResult<Map<String, Object>>();
		try {
			// 'user' is rewritten to the employee type value; type is not read again after this
			// point.
			if ("user".equals(type)) {
				type = PartyType.EMPLOYEE.getValue();
			}
			StringBuilder name = new StringBuilder();
			// With an empty entityIds array no map is built, and data stays unset.
			if (BeanUtils.isNotEmpty(entityIds)) {
				PartyEntityPo po;
				for (String entityId : entityIds) {
					// Each id is looked up without a type restriction. The "user" mapping above
					// does not affect the lookup. An id that no longer exists adds no name.
					po = partyEntityRepository.getByIdPartyType(entityId, null);
					if (BeanUtils.isEmpty(po)) {
						continue;
					}
					// Each found name is followed by a comma, and the comma after the last name is
					// cut below. Example: ids [1, 2, 3] where 2 is missing gives 'N1,N3'.
					name.append(po.getName()).append(",");
				}
				// The guard is needed because, when no name was found, cutting one character would
				// set a negative length and throw.
				if (name.length() > 0) {
					name.setLength(name.length() - 1);
				}
				Map<String, Object> map = new HashMap<String, Object>();
				// The map holds the full input id array, not just the ids that resolved, so 'id'
				// and the names in 'name' can differ in count.
				map.put("id", entityIds);
				map.put("name", name.toString());
				result.setData(map);
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据(分级)组织id获取组织树", notes = "根据(分级)组织id获取组织树")
	public APIResult<List<PartyEntityTreePo>> findOrgTreeByPid(
			@ApiParam(name = "orgIds", value = "组织id数组", required = true) @RequestParam(name = "orgIds", required = true) String[] orgIds,
			@ApiParam(name = "entityIds", value = "参与者id数组", required = false) @RequestParam(name = "entityIds", required = false) String[] entityIds) {
		APIResult<List<PartyEntityTreePo>> result = new APIResult<List<PartyEntityTreePo>>();
		try {
			List<PartyEntityTreePo> entityTreeList = new ArrayList<PartyEntityTreePo>();
			List<PartyEntityTreePo> tmp = null;
			int idx = 0;
			for (String orgId : orgIds) {
				// The last argument is true only for the first orgId in the array and false for
				// each later one.
				tmp = partyEntityRepository.getTreeByTypeAndPid(PartyType.ORG.getValue(), orgId, idx == 0);
				if(BeanUtils.isNotEmpty(tmp)){
					// Trees are joined in input order and are not merged. A node returned for two
					// of the given orgs appears twice.
					entityTreeList.addAll(tmp);
				}
				idx++;
			}
			// Filtering runs only when entityIds was sent and at least one node was found;
			// otherwise the joined list is returned as is.
			if (entityIds != null && entityTreeList.size() > 0) {
				entityTreeList = this.filterByIds(Arrays.asList(entityIds), entityTreeList);
			}
			result.setData(entityTreeList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据(分级)组织id获取组织树", notes = "根据(分级)组织id获取组织树")
	public APIResult<List<PartyEntityTreePo>> findPositionTreeByOid(
			@ApiParam(name = "orgId", value = "组织id", required = true) @RequestParam(name = "orgId", required = false) String orgId,
			@ApiParam(name = "entityIds", value = "参与者ID数组", required = true) @RequestParam(name = "entityIds", required = true) String[] entityIds) {
		APIResult<List<PartyEntityTreePo>> result = new APIResult<List<PartyEntityTreePo>>();
		try {
			List<PartyEntityTreePo> entityTreeList;
			if (StringUtil.isNotEmpty(orgId)) {
				// With an org id the position tree is requested for that org; without one, for
				// positions in general. In both branches entityIds is passed as a list.
				entityTreeList = partyEntityRepository.getTreeByTypeAndOid(PartyType.POSITION.getValue(), orgId, Arrays.asList(entityIds));
			} else {
				entityTreeList = partyEntityRepository.getTreeByType(PartyType.POSITION.getValue(), Arrays.asList(entityIds));
			}
			result.setData(entityTreeList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取所有参与者", notes = "获取所有参与者")
	@Override
	public APIResult<List<PartyEntityPo>> findAll() {
		APIResult<List<PartyEntityPo>> result = new APIResult<List<PartyEntityPo>>();
		try {
			List<PartyEntityPo> entitys = partyEntityRepository.findAll();
			result.setData(entitys);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "保存", notes = "保存参与者")
	@Override
	public APIResult<Void> save(@ApiParam(name = "partyEntityPo", value = "参与者对象", required = true) @RequestBody(required = true) PartyEntityPo partyEntityPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.org.provider.PartyEntityProvider.save()--->partyEntityPo: {}", partyEntityPo.toString());
			// An empty parent id is stored as '0', the same value filterByIds gives to nodes it
			// lifts to the top level.
			if(StringUtil.isEmpty(partyEntityPo.getParentId())){
				partyEntityPo.setParentId("0");
			}
			// The domain object is built from the po and persists itself. The id returned below is
			// read from partyEntityPo after save, so it holds whatever that object carries at that
			// point.
			com.lc.ibps.org.party.domain.PartyEntity partyEntity = partyEntityRepository.newInstance(partyEntityPo);
			partyEntity.save();
			result.setMessage("保存参与者成功");
			result.addVariable("id", partyEntityPo.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "保存参与者扩展属性", notes = "保存参与者扩展属性")
	@Override
	public APIResult<Void> addAttr(@ApiParam(name = "partyEntityAttrVo", value = "参与者属性vo", required = true) @RequestBody(required = true) PartyEntityAttrVo partyEntityAttrVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// An empty list is logged as '[]' instead of calling toString on it.
			logger.info("com.lc.ibps.org.provider.PartyEntityProvider.addAttr()--->attrValueVoList: {}", 
					BeanUtils.isEmpty(partyEntityAttrVo.getAttrValueVoList()) ? "[]" : partyEntityAttrVo.getAttrValueVoList().toString());
			// newInstance without a po yields a domain object used only as the entry point. The
			// entity id and the attribute list travel as arguments.
			com.lc.ibps.org.party.domain.PartyEntity partyEntity = partyEntityRepository.newInstance();
			partyEntity.addAttr(partyEntityAttrVo.getEntityId(), partyEntityAttrVo.getAttrValueVoList());
			result.setMessage("保存参与者扩展属性成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "删除", notes = "删除参与者")
	@Override
	public APIResult<Void> remove(@ApiParam(name = "entityIds", value = "参与者ID数组", required = true) @RequestParam(name = "entityIds", required = true) String[] entityIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			com.lc.ibps.org.party.domain.PartyEntity partyEntity = partyEntityRepository.newInstance();
			// All ids go to a single deleteByIds call on the domain object.
			partyEntity.deleteByIds(entityIds);
			result.setMessage("删除参与者成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}
	
	/**
	 * Starts from the ids of every employee-type entity. Each parameter keyed 'QA^name' with a
	 * non-empty value keeps only the ids that also match that attribute, so the conditions combine
	 * by AND. Example: QA^dept=d1 matching [1, 2], then QA^level=3 matching [2, 5], leaves [2].
	 */
	private List<String> handleParameter(List<APIRequestParameter> parameters) {
		List<String> entityIds = this.getIds(partyEntityRepository.findByPartyType(PartyType.EMPLOYEE.getValue()));
		if (BeanUtils.isEmpty(parameters)) {
			return entityIds;
		}
		logger.info("com.lc.ibps.org.provider.PartyEntityProvider.findByAttrKeyValue()--->params={}", parameters.toString());
		List<PartyEntityPo> tmp = null;
		for (APIRequestParameter parameter : parameters) {
			String key = parameter.getKey();
			if (!key.startsWith("QA^")) {
				continue;
			}
			String value = parameter.getValue();
			if (StringUtil.isEmpty(value)) {
				continue;
			}
			// 'QA^dept' splits into ['QA', 'dept'] and is used. 'QA^a^b' splits into three parts
			// and is skipped, as are keys without the prefix.
			String[] aryParaKey = key.split("\\^");
			if (aryParaKey.length != 2) {
				continue;
			}
			String attrKey = aryParaKey[1];
			if (StringUtils.isNotEmpty(value)) {
				tmp = partyEntityRepository.findByAttrKeyValue(attrKey, value, PartyType.EMPLOYEE.getValue());
				// retainAll works on the running list. Once it is empty it stays empty, but each
				// later condition still runs its own repository query.
				entityIds.retainAll(getIds(tmp));
			}
		}
		return entityIds;
	}
	
	
	
	/**
	 * Anything the isNotEmpty check rejects gives an empty list. The result is always a new
	 * ArrayList that callers may change, as retainAll does.
	 */
	private List<String> getIds(List<PartyEntityPo> list){		
		List<String> ids = new ArrayList<String>();
		if (BeanUtils.isNotEmpty(list)) {
			for (PartyEntityPo po : list) {
				ids.add(po.getId());
			}
		}
		return ids;
	}
	
	/**
	 * Keeps the nodes whose id is in ids, plus every node with a null parentId. Each kept node
	 * that has a parent then gets parentId '0', lifting it to the top level. The tree objects are
	 * changed in place, not copied. Example: R (parent null), A (parent R), B (parent A) with ids
	 * [B] keeps R and B, and B's parent becomes '0'.
	 */
	private List<PartyEntityTreePo> filterByIds(List<String> ids, List<PartyEntityTreePo> partyEntityList) {
		List<PartyEntityTreePo> result = new ArrayList<PartyEntityTreePo>();
		if (BeanUtils.isNotEmpty(ids)) {
			for (PartyEntityTreePo partyEntityPo : partyEntityList) {
				if (ids.contains(partyEntityPo.getId()) || partyEntityPo.getParentId() == null)
					result.add(partyEntityPo);
			}
			// 存在父级的节点父级修改为0
			for (PartyEntityTreePo partyEntityPo : result) {
				if (partyEntityPo.getParentId() == null) {
					continue;
				}
				partyEntityPo.setParentId("0");
			}
		} else {
			// An empty id list leaves the input list unfiltered, and it is returned as the same
			// list object.
			result = partyEntityList;
		}
		return result;
	}
	
	@ApiOperation(value = "根据用户Id和类型查询数据", notes = "根据用户Id和类型查询数据")
	@Override
	public APIResult<List<PartyEntityPo>> findByUserIdPartyType(
			@ApiParam(name = "userId", value = "用户id", required = true) @RequestParam(name = "userId", required = true) String userId,
			@ApiParam(name = "partyType", value = "参与者类型", required = true) @RequestParam(name = "partyType", required = true) String partyType) {
		APIResult<List<PartyEntityPo>> result = new APIResult<List<PartyEntityPo>>();
		try {
			List<PartyEntityPo> entitys = null;
			// Role and group types are refused with a BaseException. The catch below turns it into
			// an error result; every other type is passed to the repository.
			if (partyType.equals(PartyType.ROLE.getValue())) {
				throw new BaseException("请使用角色接口查询！");
			}
			if (partyType.equals(PartyType.GROUP.getValue())) {
				throw new BaseException("不支持！");
			}
			entitys = partyEntityRepository.findByUserIdPartyType(userId, partyType);
			result.setData(entitys);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取用户组的父节点", notes = "获取用户组的父节点")
	@Override
	public APIResult<List<PartyEntityPo>> findParents(
			@ApiParam(name = "alias", value = "别名", required = true) @RequestParam(name = "alias", required = true) String alias,
			@ApiParam(name = "partyType", value = "参与者类型", required = true) @RequestParam(name = "partyType", required = true) String partyType) {
		APIResult<List<PartyEntityPo>> result = new APIResult<List<PartyEntityPo>>();
		try {
			// The starting entity itself is not part of the result, only its ancestors.
			PartyEntityPo entity = partyEntityRepository.getByAliasPartyType(alias, partyType);
			if(BeanUtils.isEmpty(entity)){
				return result;
			}
			
			List<PartyEntityPo> list = new ArrayList<PartyEntityPo>();
			String entityId = null;
			// Walks upward through parentId and collects the ancestors nearest first. It stops at
			// an empty parent id or at a parent with no row of this type. Example: C with parent
			// B, and B with parent A, gives [B, A] once A's parent is empty or not found.
			while(StringUtil.isNotEmpty(entityId = entity.getParentId())){
				entity = partyEntityRepository.getByIdPartyType(entityId, partyType);
				if(BeanUtils.isEmpty(entity)){
					break;
				}
				list.add(entity);
			}
			
			result.setData(list);
			return result;
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "根据别名类型获取参与者数据", notes = "根据别名类型获取参与者数据")
	@Override
	public APIResult<PartyEntityPo> getByAliasPartyType(
			@ApiParam(name = "alias", value = "别名", required = true) @RequestParam(name = "alias", required = true) String alias,
			@ApiParam(name = "partyType", value = "参与者类型", required = true) @RequestParam(name = "partyType", required = true) String partyType) {
		APIResult<PartyEntityPo> result = new APIResult<PartyEntityPo>();
		try {
			PartyEntityPo po = partyEntityRepository.getByAliasPartyType(alias, partyType);
			result.setData(po);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取岗位树", notes = "查询岗位树")
	@Override
	public APIResult<List<PartyEntityTreePo>> findPosTreeData(
            @ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request
    ){
		APIResult<List<PartyEntityTreePo>> result = new APIResult<List<PartyEntityTreePo>>();
		try {
			// 1、查询范围
			String type = RequestUtil.getString(request, "type");
			// 2、数据范围 组织id
			String orgId = RequestUtil.getString(request, "orgId");
			// 3、是否包含子节点
			boolean hasSub = RequestUtil.getBoolean(request, "includeSub");
			// 4、调用入口
			String actionEntry = RequestUtil.getString(request, "actionEntry");
			
			// Request parameters whose keys carry the 'QA^' prefix are gathered into attrParams
			// for the attribute search.
			Map<String, Object> attrParams = RequestUtil.getMapByProfix(request, "QA^");
			// 有扩展属性查询条件且无匹配结果时返回空列表
			List<String> ids = null;
			if(BeanUtils.isNotEmpty(attrParams)){
				 List<String> data = findByAttrKeyValue(attrParams, PartyType.POSITION.getValue());
				if(BeanUtils.isEmpty(data)){
					result.setData(new ArrayList<PartyEntityTreePo>());
					return result;
				}
				// ids stays null when no attribute condition is sent, and the queries below
				// receive that null. Otherwise they receive the matching position ids.
				ids = data;
			}
			logger.debug("com.lc.ibps.org.provider.PartyEntityProvider.findPosTreeData()--->orgId=" + orgId + ", type=" + type);
			
			List<PartyEntityTreePo> data = null;
			// A type that is not numeric leaves range at 0 and takes case 0. A numeric value other
			// than 0 to 3 matches no case and returns null data. Example: '2' selects the current
			// user's positions, 'abc' falls to case 0.
			int range = 0;
			if(StringUtil.isNumeric(type)){
				range = Integer.parseInt(type);
			}
			switch (range) {
			case 3:
				// Explicit position ids come comma-separated in partyId. The attribute-filtered
				// ids are not applied in this case. includeSub chooses findByPath; otherwise
				// findTreeByIds is called with its flag true.
				String partyId = RequestUtil.getString(request, "partyId");
				
				List<String> partyIdList = Arrays.asList(partyId.split(","));
				if(hasSub){
					data = partyEntityRepository.findByPath(partyIdList, PartyType.POSITION.getValue());
				}else{
					data = partyEntityRepository.findTreeByIds(partyIdList, PartyType.POSITION.getValue(), true);
				}
				break;
			case 1:
				// Only three combinations set data: an org without an entry point, neither one, or
				// no org with entry point 'selector'. An org together with an entry point, or an
				// entry point other than 'selector', leaves data null.
				if (StringUtil.isNotEmpty(orgId) && StringUtil.isEmpty(actionEntry)) {
					data = partyEntityRepository.getTreeByTypeAndOid(PartyType.POSITION.getValue(), orgId, ids);
				}else if(StringUtil.isEmpty(orgId) && StringUtil.isEmpty(actionEntry)) {			
					data = partyEntityRepository.getTreeByType(PartyType.POSITION.getValue(), ids);	
				}
				else if(StringUtil.isEmpty(orgId) && StringUtil.isNotEmpty(actionEntry) && "selector".equals(actionEntry)) {			
					data = partyEntityRepository.findTreeByTypeAndFliterOrgJson(PartyType.POSITION.getValue(), ids);
				}
				break;
			case 0:
				// The nested ifs here reach the same three queries as case 1 for every combination
				// of orgId and actionEntry.
				if (StringUtil.isNotEmpty(orgId) && StringUtil.isEmpty(actionEntry)) {
					data = partyEntityRepository.getTreeByTypeAndOid(PartyType.POSITION.getValue(), orgId, ids);
				} else {
					if (StringUtil.isEmpty(orgId) && StringUtil.isEmpty(actionEntry)) {
						data = partyEntityRepository.getTreeByType(PartyType.POSITION.getValue(), ids);
					}else if(StringUtil.isEmpty(orgId) && StringUtil.isNotEmpty(actionEntry) && "selector".equals(actionEntry)) {			
						data = partyEntityRepository.findTreeByTypeAndFliterOrgJson(PartyType.POSITION.getValue(), ids);
					}
				}
				break;
			
			case 2:
				// 当前用户所在岗位
				String userId = ContextUtil.getCurrentUserId();
				PartyEmployee employee = partyEmployeeRepository.get(userId);
				
				if (BeanUtils.isEmpty(employee) || StringUtil.isBlank(employee.getPositions())) {
					result.setData(new ArrayList<PartyEntityTreePo>());
					return result;
				}
				
				List<String> posIds = Arrays.asList(employee.getPositions().split(","));

				data = partyEntityRepository.getTreeByType(posIds, PartyType.POSITION.getValue(), hasSub);
				break;

			default:
				break;
			}
			logger.debug("com.lc.ibps.org.provider.PartyEntityProvider.findPosTreeData()--->data=" + (data != null ? Arrays.toString(data.toArray()) : ""));
			result.setData(data);
		} catch (Exception e) {
			// Errors in this method carry ERROR_POSITION instead of ERROR_ENTITY.
			setExceptionResult(result, StateEnum.ERROR_POSITION.getCode(), StateEnum.ERROR_POSITION.getText(), e);
		}
		return result;
	}
	
	/**
	 * 按扩展属性查询交集
	 * 
	 * @param map
	 * @param partyType
	 * @return
	 */
	private List<String> findByAttrKeyValue(Map<String, Object> map, String partyType) {
		// Same intersection as handleParameter, but for any party type and with comma-separated
		// values. Every non-empty value narrows the set, so 'a,b' keeps only ids matching both a
		// and b, not either. Each map value must be a String; another type fails the cast and
		// becomes the caller's error result.
		List<String> entitys = getIds(partyEntityRepository.findByPartyType(partyType));
		List<PartyEntityPo> tmp = null;
		String[] mapValue = null;
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			mapValue = ((String) entry.getValue()).split(",");
			for (String value : mapValue) {
				if (StringUtil.isNotEmpty(value)) {
					tmp = partyEntityRepository.findByAttrKeyValue(entry.getKey(), value, partyType);
					entitys.retainAll(getIds(tmp));
				}
			}
		}
		return entitys;
	}
	
	@ApiOperation(value = "获取用户组的直接父节点", notes = "获取用户组的直接父节点")
	@Override
	public APIResult<PartyEntityPo> getDirectParent(
			@ApiParam(name = "alias", value = "别名", required = true) @RequestParam(name = "alias", required = true) String alias,
			@ApiParam(name = "partyType", value = "参与者类型", required = true) @RequestParam(name = "partyType", required = true) String partyType) {
		APIResult<PartyEntityPo> result = new APIResult<PartyEntityPo>();
		try {
			PartyEntityPo entity = partyEntityRepository.getByAliasPartyType(alias, partyType);
			if(BeanUtils.isEmpty(entity)){
				return result;
			}
			// Only one step up. The success message is set even when the parent lookup returns
			// nothing.
			String entityId = entity.getParentId();
			entity = partyEntityRepository.getByIdPartyType(entityId, partyType);
			result.setData(entity);
			result.setMessage("获取直接父节点成功！");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "通过ID转换为名称", notes = "通过ID转换为名称")
	@Override
	public APIResult<PartyEntityTransResultVo> trans(
			@ApiParam(name = "transVo", value = "需要转换的VO对象", required = true) @RequestBody(required = true) PartyEntityTransVo transVo) {
		APIResult<PartyEntityTransResultVo> result = new APIResult<PartyEntityTransResultVo>();
		try {
			// 返回的最终结果
			PartyEntityTransResultVo resultVo = new PartyEntityTransResultVo();
			// 传入的值
			List<PartyEntityTransVo.TransVo> trans = transVo.getTrans();
			// Each input TransVo gets one TransResultVo, added to the output before it is filled,
			// in the same order and with the same taskId.
			for (PartyEntityTransVo.TransVo vo : trans) {
				// 单个返回的值
				PartyEntityTransResultVo.TransResultVo transResultVo = new PartyEntityTransResultVo.TransResultVo();
				resultVo.getTrans().add(transResultVo);
				transResultVo.setTaskId(vo.getTaskId());

				// ids, names, mobiles, emails and wechats each get one entry per emitted employee,
				// so one index refers to the same person in all five. partyTypeNames is filled
				// separately and does not line up with them.
				List<String> ids = transResultVo.getIds();
				List<String> names = transResultVo.getNames();
				List<String> partyTypeNames = transResultVo.getTypeNames();
				List<String> mobiles = transResultVo.getMobiles();
				List<String> emails = transResultVo.getEmails();
				List<String> wechats = transResultVo.getWechats();

				// 传入的类型值,可能是用户，用户组，也可能是类型（岗位，组织，用户组，角色，管理）
				Map<String, String> valueMap = vo.getTransMap();
				// 需要排除的参与者
				List<String> removeIds = vo.getRemoveIds();
				
				// For each id, transEntity records a display name for the participant itself, and
				// transEmployee expands it into employees. The check against ids before each add
				// keeps a person reached through several entries from appearing twice.
				for (Map.Entry<String, String> entry : valueMap.entrySet()) {
					String id = entry.getKey();
					String type = entry.getValue();
					
					//将非员工参与者转换为名称
					transEntity(partyTypeNames, removeIds, id, type);
					//非员工参与者最终转换为员工
					transEmployee(ids, names, mobiles, emails, wechats, removeIds, id, type);
				}
			}
			result.setData(resultVo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ENTITY.getCode(), StateEnum.ERROR_ENTITY.getText(), e);
		}
		return result;
	}

	/**
	 * 将角色，组织，岗位，管理等类型参与者转换为员工
	 * @param ids
	 * @param names
	 * @param mobiles
	 * @param emails
	 * @param wechats
	 * @param removeIds
	 * @param id
	 * @param type
	 */
	private void transEmployee(List<String> ids, List<String> names, List<String> mobiles, List<String> emails, List<String> wechats,
			List<String> removeIds, String id, String type) {
		// Dispatches on type: org manager relation, employee, role, org or position, group. Each
		// branch resolves user ids and passes them to the seven-argument overload, which skips
		// duplicates and filters by status. An unmatched type is added as-is, with name 'unknow'
		// and empty contact fields, without checking removeIds or duplicates.
		if (PartyRelType.ORG_MANAGER.key().equals(type)) {
			// The users linked to this id through the ORG_MANAGER relation, restricted to the
			// employee type.
			List<DefaultPartyUserPo> users = defaultPartyUserRepository.findByCurrUserIdRelType(id, PartyType.EMPLOYEE.getValue(),
					PartyRelType.ORG_MANAGER.key());
			for (DefaultPartyUserPo user : users) {
				transEmployee(ids, names, mobiles, emails, wechats, removeIds, user.getId());
			}
		} else if (PartyType.EMPLOYEE.getValue().equals(type)) {
			transEmployee(ids, names, mobiles, emails, wechats, removeIds, id);
		} else if (PartyType.ROLE.getValue().equals(type)) {
			DefaultPartyRolePo role = defaultPartyRoleRepository.get(id);
			if (BeanUtils.isEmpty(role)) {
				return;
			}
			// Role members come back as one comma-joined string of user ids; a blank string adds
			// nobody.
			String uids = defaultPartyUserRepository.findUserByRoleId(role.getId());
			if (StringUtil.isNotBlank(uids)) {
				String[] uidArray = uids.split(",");
				for (String uid : uidArray) {
					transEmployee(ids, names, mobiles, emails, wechats, removeIds, uid);
				}
			}
		} else if (PartyType.ORG.getValue().equals(type) || PartyType.POSITION.getValue().equals(type)) {
			// Org and position share one member query, told apart by the type argument.
			List<DefaultPartyUserPo> users = defaultPartyUserRepository.findByParty(type, id);
			for (DefaultPartyUserPo user : users) {
				transEmployee(ids, names, mobiles, emails, wechats, removeIds, user.getId());
			}
		} else if (PartyType.GROUP.getValue().equals(type)) {
			// loadCascade returns the group together with its member rows, and each member's
			// userId is expanded.
			PartyGroupPo partyGroupPo = partyGroupRepository.loadCascade(id);
			if (BeanUtils.isEmpty(partyGroupPo)) {
				return;
			}
			List<PartyUserGroupPo> partyUserGroupPos = partyGroupPo.getPartyUserGroupPoList();
			for (PartyUserGroupPo partyUserGroupPo : partyUserGroupPos) {
				transEmployee(ids, names, mobiles, emails, wechats, removeIds, partyUserGroupPo.getUserId());
			}
		} else {
			ids.add(id);
			names.add("unknow");
			mobiles.add("");
			emails.add("");
			wechats.add("");
		}
	}
	
	private void transEmployee(List<String> ids, List<String> names, List<String> mobiles, 
			List<String> emails, List<String> wechats, List<String> removeIds, String userId) {
		// Ids already emitted or excluded are skipped before any lookup. Example: user u1 in both
		// role R and org O gives a single entry.
		if (ids.contains(userId) || removeIds.contains(userId)) {
			return;
		}
		PartyEmployeePo employeePo = partyEmployeeRepository.get(userId);
		// A missing employee, or one with a rejected status, adds nothing. All five adds happen
		// together, which keeps the lists aligned.
		if (isIllegalEmployee(employeePo)) {
			return;
		}
		ids.add(employeePo.getId());
		names.add(employeePo.getName());
		mobiles.add(employeePo.getMobile());
		emails.add(employeePo.getEmail());
		wechats.add(employeePo.getWcAccount());
	}
	 
	/**
	 * 将非人员参与者转换为名称
	 * @param partyTypeNames
	 * @param removeIds
	 * @param id
	 * @param type
	 */
	private void transEntity(List<String> partyTypeNames, List<String> removeIds, String id, String type) {
		String name = "";
		// Excluded ids add no name. Groups are read from the group repository and every other type
		// from the entity table; a missing row or blank name adds nothing.
		if (removeIds.contains(id)) {
			return;
		}
		if (PartyType.GROUP.getValue().equals(type)) {
			PartyGroupPo po = partyGroupRepository.get(id);
			if (BeanUtils.isNotEmpty(po)) {
				name = po.getName();
			}
		} else {
			PartyEntityPo po = partyEntityRepository.get(id);
			if (BeanUtils.isNotEmpty(po)) {
				name = po.getName();
			}
		}
		if (StringUtil.isNotBlank(name)) {
			// When PartyRelType.getLabel returns the type itself, it is treated as having no
			// relation label, and PartyType's label is used instead. Example: name 'Sales' with
			// type 'org' becomes 'Sales(' + PartyType.getLabel('org') + ')'.
			if (!"employee".equals(type)) {
				// 无对应关系标签时使用参与者类型标签
				String alias = type.equals(PartyRelType.getLabel(type))?PartyType.getLabel(type):PartyRelType.getLabel(type);
				name = name + "(" + alias + ")";
			}
			partyTypeNames.add(name);
		}
	}

	/**
	 * 判断该员工是否非法
	 * @param employeePo
	 * @return
	 */
	private boolean isIllegalEmployee(PartyEmployeePo employeePo) {
		// A missing record, and the statuses INACTIVE, DISABLED, EXPIRED and DELETED, are
		// rejected. Any other status, including a null one, passes, because equals(null) is false.
		if (BeanUtils.isEmpty(employeePo)) {
			return true;
		}
		
		if (
		  UserStatus.INACTIVE.getValue().equals(employeePo.getStatus()) || 
		  UserStatus.DISABLED.getValue().equals(employeePo.getStatus()) ||
		  UserStatus.EXPIRED.getValue().equals(employeePo.getStatus())  ||
		  UserStatus.DELETED.getValue().equals(employeePo.getStatus()) ) {

			return true;
		}
		
		return false;
	}
}
