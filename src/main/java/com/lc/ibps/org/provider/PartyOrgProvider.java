/*
 * Serves organization data as a Spring service with Swagger-described operations: paged and
 * level-aware queries, tree data for pickers, lookups by user, level or relation, and writes for
 * save, move, roles, sort and delete. Every public operation builds an APIResult, and on any
 * exception setExceptionResult fills it with the org error code instead of the exception leaving
 * the method. Reads go straight to the repositories, while writes go through a PartyOrg domain
 * object from partyOrgRepository.newInstance or load. The longest path is findTreeData: it
 * resolves the tree type, may narrow by attribute matches through findByAttrKeyValueJson, runs one
 * repository tree query per type, then passes the nodes through filterByIds and unique.
 */
package com.lc.ibps.org.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.org.api.IPartyOrgMgrService;
import com.lc.ibps.org.api.IPartyOrgService;
import com.lc.ibps.org.party.builder.PartyEntityBuilder;
import com.lc.ibps.org.party.builder.PartyParamsValidator;
import com.lc.ibps.org.party.domain.PartyOrg;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityTreePo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgAuthPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyOrgAuthRepository;
import com.lc.ibps.org.party.repository.PartyOrgRepository;
import com.lc.ibps.org.vo.IdKeyVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = { "组织管理" }, value = "组织数据")
@Service
public class PartyOrgProvider extends GenericProvider implements IPartyOrgService,IPartyOrgMgrService{
	@Resource
	private PartyEntityRepository partyEntityRepository;
	@Resource
	private PartyOrgRepository partyOrgRepository;
	@Resource
	private PartyEmployeeRepository partyEmployeeRepository;
	
	@Resource
	private PartyOrgAuthRepository partyOrgAuthRepository;
	
	// Only findByUserIdRelation reads this field; the other methods pass PartyType.ORG.getValue()
	// directly, so changing it affects that one query.
	protected String partyType = PartyType.ORG.getValue();
	
	@ApiOperation(value = "组织列表(分页)", notes = "根据传入参数查询，并返回组织列表")
	@Override
	public APIResult<APIPageList<PartyOrgPo>> query(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)@RequestBody(required=true) APIRequest request) {
		// Logs an empty string when there are no parameters, so toString is never called on an
		// absent parameter list.
		logger.info("com.lc.ibps.org.provider.PartyOrgProvider.query()--->params={}",BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
		// The "query" name is used only to label the log line written in handleParams.
		return query("query",request);
	}
	
	@ApiOperation(value = "带等级值的组织列表(分页)", notes = "根据传入参数查询，并返回组织列表")
	@Override
	public APIResult<APIPageList<PartyOrgPo>> queryWithLevel(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)@RequestBody(required=true) APIRequest request) {
		APIResult<APIPageList<PartyOrgPo>> result = new APIResult<APIPageList<PartyOrgPo>>();
		try {
			// Unlike query, this path skips handleParams and the pathName fill, so an orgIds
			// parameter is not turned into an ID_ filter here.
			QueryFilter queryFilter = getQueryFilter(request);
			List<PartyOrgPo> data = partyOrgRepository.queryWithLevel(queryFilter);
			APIPageList<PartyOrgPo> apiPageData = getAPIPageList(data);
			result.setData(apiPageData);
			result.setMessage("组织数据查询成功！");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取所有组织", notes = "获取所有组织")
	public APIResult<List<PartyOrgPo>> findAll(){
		APIResult<List<PartyOrgPo>> result = new APIResult<List<PartyOrgPo>>();
		try {
			// On success no message is set, only the data.
			List<PartyOrgPo> orgs = partyOrgRepository.findAll();
			result.setData(orgs);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取组织树", notes = "获取组织树，\n参数type,int,可选值0(所有),1(所有),2(所在组织),3(指定组织),4(分级组织),5(超管用户所有、普通用户所在组织)\n参数orgId,string,type=3(指定组织)必传\n参数QA^key,Object,对应参与者属性")
	@Override
	public APIResult<List<PartyEntityTreePo>> findTreeData(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true)@RequestBody(required=true) APIRequest request) {
		APIResult<List<PartyEntityTreePo>> result = new APIResult<List<PartyEntityTreePo>>();
		try {
			// A missing type means 0, which the switch handles exactly like 1.
			int type = RequestUtil.getInt(request, "type", 0);
			String includeSub = RequestUtil.getString(request, "includeSub");
			// Type 5 is rewritten to 1 or 2 before the switch, so the switch never sees 5.
			if(type==5){
				if (ContextUtil.isSuper()) {
					type=1;
				}else{
					type=2;
				}
			}
			List<PartyEntityTreePo> groupTreeList=new ArrayList<PartyEntityTreePo>();
			PartyEmployeePo partyEmployee=null;
			String userId=null;
			String orgId=RequestUtil.getString(request, "orgId");
			// Parameters whose keys carry the QA^ prefix act as attribute filters; when any exist,
			// the matching org ids are resolved before any tree is loaded.
			Map<String,Object> attrParams=RequestUtil.getMapByProfix(request, "QA^");
			List<String> ids=null;
			if(BeanUtils.isNotEmpty(attrParams)){
				String data=findByAttrKeyValueJson(attrParams,PartyType.ORG.getValue());
				// If the attribute lookup does not yield a JSON array, the result goes back with
				// no data and no message.
				if(JacksonUtil.isNotJsonArray(data)){
					return result;
				}
				ids=JacksonUtil.getDTOList(data, String.class);
			}
			switch (type) {
				case 0://所有
				case 1://所有
					//无组织Id直接查询所有
					if(StringUtil.isBlank(orgId)){
						// Both branches load the org tree and differ only in the three boolean
						// flags passed to findTreeByTypePid.
						groupTreeList=partyEntityRepository.findTreeByTypePid(PartyType.ORG.getValue(), orgId, true,false,false);//设置无子组织为true
					}else{//有组织id,查询组织下面的组织Id
						groupTreeList=partyEntityRepository.findTreeByTypePid(PartyType.ORG.getValue(), orgId,false,false,true);//设置接压缩上下级为true
					}
					break;
				case 2://所在组织
					userId = ContextUtil.getCurrentUserId();
					// Without an employee record or with a blank group ID, the tree list stays
					// empty and an empty result is returned.
					partyEmployee = partyEmployeeRepository.get(userId);
					if (BeanUtils.isNotEmpty(partyEmployee) && StringUtil.isNotBlank(partyEmployee.getGroupID())) {
						//查询自己，设置组织id，下级添加进去
						if(StringUtil.isBlank(orgId)){
							// Boolean.valueOf is true only for a case-insensitive "true", so a
							// value such as "yes" or "1" selects the branch without
							// sub-organizations.
							if(StringUtil.isBlank(includeSub)) includeSub="true";//默认查询子节点所有组织
							// The user's own group replaces the empty orgId, so the tree is rooted
							// at the organization the user belongs to.
							orgId=partyEmployee.getGroupID();
							if(!Boolean.valueOf(includeSub)){
								groupTreeList=partyEntityRepository.findTreeByTypePid(PartyType.ORG.getValue(), orgId,true,true,false);//在右侧树，压缩下级节点为true
							}else{//组织Id，是所在组织id，而不是树上的节点
								groupTreeList=partyEntityRepository.findTreeByTypePid(PartyType.ORG.getValue(), orgId,true,true, true);//在右侧树，压缩下级节点为true
							}
						}else{
							// An explicit orgId is used as given, and the employee's group is not
							// consulted.
							groupTreeList=partyEntityRepository.findTreeByTypePid(PartyType.ORG.getValue(), orgId, false,false,true);//设置接压缩上下级为true
						}
					}
					break;
				case 3://指定组织
					String partyId=RequestUtil.getString(request, "partyId");
					if(StringUtil.isNotBlank(partyId)){
						if(StringUtil.isBlank(includeSub)) includeSub="true";//默认查询子节点所有组织
						// partyId is comma separated, e.g. "a,b" gives ["a","b"]; every id is
						// handed on, including empty pieces from "a,,b".
						List<String> partyIdList=Arrays.asList(partyId.split(","));
						if(!Boolean.valueOf(includeSub)){
							groupTreeList=partyEntityRepository.findTreeByIds(partyIdList, PartyType.ORG.getValue(), true);
						}else{//在左侧树，压缩下级节点为true
							groupTreeList=partyEntityRepository.findByPath(partyIdList, PartyType.ORG.getValue());
						}
					}else{//直接查询所有子节点或者根节点
						// With neither partyId nor orgId, type 3 returns an empty list.
						if (StringUtil.isNotBlank(orgId)) {
							groupTreeList= partyEntityRepository.getTreeByTypeAndPid(PartyType.ORG.getValue(),orgId,true);
						}
					}
					break;
				case 4:// 分级组织
					// The empty list is passed in so the authorized-subtree branch can append to
					// it.
					groupTreeList = findAuthOrgTreeData(groupTreeList, orgId);
					break;
				// Unknown type values fall through with an empty list.
				default:
					break;
			}
			// Attribute filtering runs before de-duplication, so nodes that come back more than
			// once are first filtered and then merged by id.
			List<PartyEntityTreePo> treeData=filterByIds(ids, groupTreeList);
			result.setData(unique(treeData));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}

	// Handles type 4 for the current user: a blank orgId yields the whole org tree whatever the
	// user's grants; "0" yields the union of the subtrees of every org the user is authorized for;
	// any other id yields its subtree only when it lies under one of those orgs, otherwise the
	// list passed in comes back unchanged.
	private List<PartyEntityTreePo> findAuthOrgTreeData(List<PartyEntityTreePo> groupTreeList, String orgId) {
		String userId = ContextUtil.getCurrentUserId();
		List<PartyOrgAuthPo> auths = partyOrgAuthRepository.findByUserId(userId);
		if (StringUtil.isBlank(orgId)) {
			groupTreeList = partyEntityRepository.findTreeByTypePid(PartyType.ORG.getValue(), orgId, true, false, false);
		} else {
			if ("0".equals(orgId)) {
				// orgId is cleared here and then reused as the loop variable holding each
				// authorized org.
				orgId = null;
				if (auths != null) {
					for (PartyOrgAuthPo po : auths) {
						orgId = po.getOrgID();
						if (StringUtil.isNotBlank(orgId)) {
							List<PartyEntityTreePo> tmp = partyEntityRepository.findTreeByTypePid(PartyType.ORG.getValue(), orgId, false, true,false);
							if (tmp != null) {
								// Overlapping authorized subtrees can add the same node twice;
								// unique in findTreeData collapses them.
								groupTreeList.addAll(tmp);
							}
						}
					}
				}
			} else {
				// 查询组织节点
				String tmpOrgId = null;
				boolean isOk = false;
				if (auths != null) {
					PartyEntityPo authEntityPo = null;
					// The requested org is loaded once, and each grant's org is compared against
					// it in the loop.
					PartyEntityPo orgEntityPo = partyEntityRepository.get(orgId);
					for (PartyOrgAuthPo po : auths) {
						tmpOrgId = po.getOrgID();
						authEntityPo = partyEntityRepository.get(tmpOrgId);
						// 判断当前节点是否属于授权组织的子节点
						if (BeanUtils.isEmpty(authEntityPo)) {
							continue;
						}
						// Containment is a path prefix test, e.g. a requested path "1.5.9"
						// starting with a granted path "1.5" counts as inside.
						if (orgEntityPo.getPath().startsWith(authEntityPo.getPath())) {
							isOk = true;
							// One matching grant is enough, so the loop stops there.
							break;
						}
					}
				}
				if(isOk){
					groupTreeList = partyEntityRepository.findTreeByTypePid(PartyType.ORG.getValue(), orgId, false,false,true);//设置接压缩上下级为true
				}
			}
		}
		return groupTreeList;
	}
	
	/**
	 * 树结果去重。
	 */
	private List<PartyEntityTreePo> unique(List<PartyEntityTreePo> result) {
		// A LinkedHashMap keyed by id keeps each id at its first position but holds the last node
		// seen, e.g. [A1, B, A2] becomes [A2, B].
		Map<String, PartyEntityTreePo> map = new LinkedHashMap<String, PartyEntityTreePo>();
		for (PartyEntityTreePo partyEntityTreePo : result) {
			map.put(partyEntityTreePo.getId(), partyEntityTreePo);
		}
		return new ArrayList<PartyEntityTreePo>(map.values());
	}
	
	/**
	 * 选中的数据如果没有父节点，将该节点作为根节点。
	 */
	private List<PartyEntityTreePo> filterByIds(List<String> ids, List<PartyEntityTreePo> partyEntityList) {
		List<PartyEntityTreePo> result = new ArrayList<PartyEntityTreePo>();
		// With ids present, only listed nodes and roots (null parentId) are kept.
		if(BeanUtils.isNotEmpty(ids)) {
			for (PartyEntityTreePo partyEntityPo : partyEntityList) {
				if(ids.contains(partyEntityPo.getId()) || partyEntityPo.getParentId()==null){
					result.add(partyEntityPo);
				}
			}
			
			// Each kept node that is not a root gets parentId "0", making it top level even if its
			// real parent was dropped; the nodes from the repository list are changed in place.
			for (PartyEntityTreePo partyEntityPo : result) {
				if(partyEntityPo.getParentId()==null)
					continue;
				partyEntityPo.setParentId("0");
			}
			
		} else {
			// With no attribute filter the list is returned as is, the same instance.
			result = partyEntityList;
		}
		
		return result;
	}
	
	
	@ApiOperation(value = "获取用户ID获取用户所在的组织", notes = "获取用户ID获取用户所在的组织")
	public APIResult<List<PartyOrgPo>> findByUserIds(@ApiParam(name = "userIds", value = "用户id数组", required = true) @RequestParam(name="userIds", required=true) String[] userIds){
		APIResult<List<PartyOrgPo>> result = new APIResult<List<PartyOrgPo>>();
		try {
			List<PartyOrgPo> entitys =new ArrayList<PartyOrgPo>();
			List<PartyOrgPo> userOrgs = null;
			for(String userId:userIds){
				userOrgs = partyOrgRepository.findByUserId(userId);
				if(userOrgs!=null&&!userOrgs.isEmpty()){
					// Removing before adding keeps one copy per org as PartyOrgPo.equals decides,
					// e.g. user1 [A,B] then user2 [B,C] gives [A,B,C].
					entitys.removeAll(userOrgs);//去掉重复性的
					entitys.addAll(userOrgs);
				}
			}
			result.setData(entitys);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取组织数据", notes = "根据id获取组织数据")
	public APIResult<PartyOrgPo> get(
			@ApiParam(name = "orgId", value = "组织id", required = true) @RequestParam(name="orgId", required=true) String orgId
			){
		APIResult<PartyOrgPo> result = new APIResult<PartyOrgPo>();
		try {
			// An unknown orgId makes the next line fail, and the catch reports it as an org error.
			PartyOrgPo partyOrgPo = partyOrgRepository.get(orgId);
			partyOrgPo.setPathName(PartyEntityBuilder.buildPathName(partyOrgPo.getId()));
			result.setData(partyOrgPo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取组织数据", notes = "根据用户id获取组织数据")
	public APIResult<List<PartyOrgPo>> findByUserId(
			@ApiParam(name = "userId", value = "用户id", required = true) @RequestParam(name="userId", required=true) String userId
		){
		APIResult<List<PartyOrgPo>> result = new APIResult<List<PartyOrgPo>>();
		try {
			List<PartyOrgPo> orgs = partyOrgRepository.findByUserId(userId);
			result.setData(orgs);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "获取组织数据", notes = "根据用户id获取组织数据")
	public APIResult<List<PartyOrgPo>> findByUserIdsVo(
			@ApiParam(name = "idKeyVo", value = "传入查询请求json字符串", required = true)@RequestBody(required=true) IdKeyVo idKeyVo
		){
		APIResult<List<PartyOrgPo>> result = new APIResult<List<PartyOrgPo>>();
		try {
			List<PartyOrgPo> orgs=null;
			List<PartyOrgPo> data=new ArrayList<PartyOrgPo>();
			// Merges orgs of all listed users the same way as findByUserIds; a null id list ends
			// in the catch.
			for(String uid:idKeyVo.getIds()){
				orgs = partyOrgRepository.findByUserId(uid);
				if(BeanUtils.isNotEmpty(orgs)){
					data.removeAll(orgs);
					data.addAll(orgs);
				}
			}
			result.setData(data);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "组织保存", notes = "根据传入数据，保存组织")
	@Override
	public APIResult<Void> save(
				@ApiParam(name = "partyOrgPo", value = "组织对象", required = true)@RequestBody(required=true) PartyOrgPo partyOrgPo
			){
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.org.provider.PartyOrgProvider.save()--->partyOrgPo: {}",partyOrgPo.toString());
			// The return value is discarded, so this check can only stop the save by throwing.
			partyEntityRepository.isAliasExist(partyOrgPo.getId(), partyOrgPo.getOrgAlias(), PartyType.ORG.getValue());
			if(StringUtil.isEmpty(partyOrgPo.getParentId())){
				// "0" is the root parent marker, the same value filterByIds uses for top-level
				// nodes.
				partyOrgPo.setParentId("0");
			}
			PartyOrg partyOrgDomain = partyOrgRepository.newInstance(partyOrgPo);
			partyOrgDomain.save();
			// The id is read from the po after save(), so an id set on it while saving is what
			// gets returned.
			result.addVariable("id", partyOrgPo.getId());
			result.setMessage("组织数据保存成功！");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "保存组织移动", notes = "保存组织移动")
	public APIResult<Void> saveMove(
			@ApiParam(name = "orgId", value = "组织id", required = true) @RequestParam(name="orgId", required=true) String orgId,
			@ApiParam(name = "destinationId", value = "移动后的父组织ID", required = true) @RequestParam(name="destinationId", required=true) String destinationId
			){
		APIResult<Void> result = new APIResult<Void>();
		try {
			PartyOrg partyOrg = partyOrgRepository.load(orgId);
			// The move to destinationId runs before moveAsc on the same org.
			partyOrg.move(destinationId);
			partyOrg.moveAsc(orgId);
			result.setMessage("组织移动保存成功！");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "添加组织角色", notes = "添加组织角色")
	public APIResult<Void> assignRole(
			@ApiParam(name = "orgId", value = "组织id", required = true) @RequestParam(name="orgId", required=true) String orgId,
			@ApiParam(name = "roleIds", value = "角色ID,可以多个,逗号分隔", required = true) @RequestParam(name="roleIds", required=true) String roleIds
			){
		APIResult<Void> result = new APIResult<Void>();
		try {
			// Only the id and the comma-separated role ids are set; the domain object works from
			// these two values alone.
			PartyOrgPo po=new PartyOrgPo();
			po.setId(orgId);
			po.setRoleIDs(roleIds);
			PartyOrg partyOrg = partyOrgRepository.newInstance(po);
			partyOrg.addRoleIds();
			result.setMessage("添加组织角色成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "移除组织角色", notes = "移除组织角色")
	public APIResult<Void> removeRole(
			@ApiParam(name = "orgId", value = "组织id", required = true) @RequestParam(name="orgId", required=true) String orgId, 
			@ApiParam(name = "roleIds", value = "角色ID,可以多个,逗号分隔", required = true) @RequestParam(name="roleIds", required=true) String roleIds
			){
		APIResult<Void> result = new APIResult<Void>();
		try {
			PartyOrgPo po=new PartyOrgPo();
			po.setId(orgId);
			po.setRoleIDs(roleIds);
			PartyOrg partyOrg = partyOrgRepository.newInstance(po);
			// Removal goes through modifyRoleIds with the same minimal po as assignRole, and the
			// success message says update, not remove.
			partyOrg.modifyRoleIds();
			result.setMessage("更新组织角色成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "删除", notes = "删除组织")
	public APIResult<Void> remove(
			@ApiParam(name = "orgIds", value = "组织id数组", required = true) @RequestParam(name="orgIds", required=true) String[] orgIds
			){
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The delete check runs first; if it throws, no org is deleted.
			partyOrgRepository.canDelete(orgIds);
			PartyOrg partyOrg = partyOrgRepository.newInstance();
			partyOrg.deleteByIds(orgIds);
			result.setMessage("删除组织成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}

	private APIResult<APIPageList<PartyOrgPo>> query(String method,APIRequest request) {
		APIResult<APIPageList<PartyOrgPo>> result = new APIResult<APIPageList<PartyOrgPo>>();
		try {
			QueryFilter queryFilter = getQueryFilter(request);
			// Adds the orgIds restriction on top of the filter built from the request.
			handleParams(method, request, queryFilter);
			List<PartyOrgPo> data = partyOrgRepository.query(queryFilter);
			if(data!=null&&!data.isEmpty()){
				for(PartyOrgPo po:data){
					// Path names are built one row at a time, so this costs one builder call per
					// returned org.
					po.setPathName(PartyEntityBuilder.buildPathName(po.getId()));
				}
			}
			APIPageList<PartyOrgPo> apiPageData = getAPIPageList(data);
			result.setData(apiPageData);
			result.setMessage("组织数据查询成功！");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
	
	private void handleParams(String method, APIRequest request, QueryFilter queryFilter) {
		List<APIRequestParameter> parameters = request.getParameters();
		if(BeanUtils.isNotEmpty(parameters)){
			logger.info("com.lc.ibps.org.provider.PartyOrgProvider."+method+"()--->params={}",parameters.toString());
			for(APIRequestParameter apiRequestParameter:parameters){
				String key = apiRequestParameter.getKey();
				String value = apiRequestParameter.getValue();
				// Only the orgIds key is read here, e.g. "a,b" becomes ID_ IN (a, b).
				if("orgIds".equals(key)){
					String[] orgIds=value.split(",");
					queryFilter.addFilter("ID_",orgIds,QueryOP.IN);
				}
			}
		}
	}

	
	
	// Starts from every entity id of the given party type and intersects it with the matches for
	// each key and each comma value, so an entity survives only if it matches all of them; e.g.
	// {k: "1,2"} keeps ids whose attribute k matches both 1 and 2. Empty values are skipped,
	// values must be Strings or the cast fails, and the ids come back as a JSON array string that
	// findTreeData parses.
	public String findByAttrKeyValueJson(Map<String, Object> map,String partyType) {
		PartyParamsValidator.paramValidateObject(map, "参数为空");
		List<String> entitys=getIds(partyEntityRepository.findByPartyType(partyType));
		List<PartyEntityPo> tmp = null;
		String[] mapValue=null;
		for(Map.Entry<String, Object> entry:map.entrySet()){
			mapValue=((String)entry.getValue()).split(",");
			for(String value:mapValue){
				if(StringUtils.isNotEmpty(value)) {
					tmp=partyEntityRepository.findByAttrKeyValue(entry.getKey(), value, partyType);
					entitys.retainAll(getIds(tmp));
				}
			}
		}
		return JacksonUtil.toJsonString(entitys);
	}

	private List<String> getIds(List<PartyEntityPo> list) {
		// The list is sized from the input, so a null repository result throws here.
		List<String> ids=new ArrayList<String>(list.size());
		for(PartyEntityPo po:list){
			ids.add(po.getId());
		}
		return ids;
	}
	
	@ApiOperation(value = "排序", notes = "组织排序")
	public APIResult<Void> saveSort(
			@ApiParam(name = "orgIds", value = "组织id数组", required = true) @RequestParam(name="orgIds", required=true) String[] orgIds
			){
		APIResult<Void> result = new APIResult<Void>();
		try {
			PartyOrg partyOrg = partyOrgRepository.newInstance();
			// The array order passed in is the order given to sortSave.
			partyOrg.sortSave(orgIds);
			result.setMessage("组织排序成功!");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "通过与用户的关系获取组织", notes = "通过与用户的关系获取组织")
	public APIResult<List<PartyEntityPo>> findByUserIdRelation(
			@ApiParam(name = "userId", value = "用户账号", required = true) @RequestParam(name="userId", required=true) String userId,
			@ApiParam(name = "relTypeKey", value = "组织与用户的关系", required = true) @RequestParam(name="relTypeKey", required=true) String relTypeKey){
		APIResult<List<PartyEntityPo>> result = new APIResult<List<PartyEntityPo>>();
		try {
			// The party type comes from the partyType field, ORG unless it is changed.
			List<PartyEntityPo> entitys = partyEntityRepository.findByRelEntityIdRelType(userId, partyType, relTypeKey);
			result.setData(entitys);
			result.setMessage("查询数据成功!");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据参与者等级获取组织", notes = "根据参与者等级获取组织")
	@Override
	public APIResult<List<PartyOrgPo>> findByLevelIds(
			@ApiParam(name = "levelIds", value = "参与者ID，逗号分割", required = true) @RequestParam(name="levelIds", required=true) String levelIds) {
		APIResult<List<PartyOrgPo>> result = new APIResult<List<PartyOrgPo>>();
		try {
			List<String> levelIdList = null;
			// An empty levelIds leaves the list null, so the result returns with no data and no
			// message; "a,,b" passes an empty id through.
			if(StringUtil.isNotEmpty(levelIds)){
				String[] levelIdArray = levelIds.split(",");
				levelIdList = Arrays.asList(levelIdArray);
			}
			// 判断ID是否为空
			if(BeanUtils.isEmpty(levelIdList)){
				return result;
			}
			List<PartyOrgPo> orgList = partyOrgRepository.findByLevelIds(levelIdList);
			result.setData(orgList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ORG.getCode(), StateEnum.ERROR_ORG.getText(), e);
		}
		return result;
	}
}
