/*
 * Builds the data behind the personal desktop: the user profile, workflow task and process lists,
 * unread inner messages, favorites, news and a dashboard, each returned as an APIResult. Most list
 * methods build an APIRequest from the shared pageNo and limit fields, call a workflow service,
 * and pass on only the page's data list. A service call that fails or returns no data is turned
 * into a BaseException. Every public method catches its exceptions and marks the result with the
 * ERROR_SYSTEM_DESKTOP code and text, so callers get an error result rather than an exception.
 */
package com.lc.ibps.common.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateUtil;
import com.lc.ibps.base.db.model.DefaultFieldLogic;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.context.RequestContext;
import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.api.IBpmTaskChangeService;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.model.BpmTaskVo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestPage;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IDesktopFacadeService;
import com.lc.ibps.common.constant.NewsStatus;
import com.lc.ibps.common.desktop.entity.Favorites;
import com.lc.ibps.common.desktop.entity.Infobox;
import com.lc.ibps.common.msg.persistence.entity.InnerMessagePo;
import com.lc.ibps.common.msg.repository.InnerMessageRepository;
import com.lc.ibps.common.system.persistence.entity.NewsPo;
import com.lc.ibps.common.system.repository.NewsRepository;
import com.lc.ibps.common.system.repository.NewsRightsRepository;
import com.lc.ibps.common.util.SubSystemUtil;
import com.lc.ibps.office.api.IBpmInitiatedService;
import com.lc.ibps.office.api.IBpmReceivedService;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.repository.DefaultPartyUserRepository;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;
import com.lc.ibps.org.party.repository.PartyPositionRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：桌面管理桌面门面接口实现
 * </pre>
 *
 */

@Api(tags = "桌面管理数据展示门面",value = "桌面管理数据展示门面 ")
@Service
public class DesktopFacadeProvider extends GenericProvider implements IDesktopFacadeService{
	// 用户仓库
	@Autowired
	private DefaultPartyUserRepository partyUserRepository;
	@Autowired
	private PartyPositionRepository partyPositionRepository;
	@Resource
	private PartyEmployeeRepository partyEmployeeRepository;
	@Resource
	private NewsRepository newsRepository;
	@Resource
	private NewsRightsRepository newsRightsRepository;
	@Resource
	private ResourcesRepository resourcesRepository;
	@Autowired
	private IBpmInitiatedService bpmInitiatedService;
	@Autowired
    private IBpmReceivedService bpmReceivedService;
	@Autowired
	private IBpmTaskChangeService bpmTaskChangeService;
	@Autowired
	private IBpmInstService bpmInstService;
	@Resource
	private InnerMessageRepository innerMessageRepository;
	
	/**
	 * Default paging for the desktop lists: the first page of 15 rows. The same values feed
	 * pendingMatters, alreadyMatters, completedMatters, myCompleted, myRequest, newProcess and
	 * favorites. This class never reassigns them.
	 */
	private int pageNo=1;
	private int limit=15;

	/**
	 * Builds a JSON object describing the current user by reading the user, the current org, the
	 * user's positions and the employee record, all keyed by the current user id.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	@ApiOperation(value = "个人信息", notes = "个人信息")
	public APIResult<Object> userInfo() {
		APIResult<Object> result = new APIResult<Object>();
		try {
			User currentUser = partyUserRepository.get(ContextUtil.getCurrentUserId());
			PartyEntity org = ContextUtil.getCurrentOrg();
			List<PartyPositionPo> position = partyPositionRepository.findByUserId(ContextUtil.getCurrentUserId());
			PartyEmployeePo employee=partyEmployeeRepository.get(ContextUtil.getCurrentUserId());
			JSONObject json = new JSONObject();
			json.put("userId", currentUser.getUserId());
			json.put("account", currentUser.getAccount());
			json.put("fullname", currentUser.getFullname());
			// Mobile, photo and address become "" when empty so the client always gets a string,
			// while email and gender are copied as they are.
			json.put("mobile", StringUtil.isEmpty(currentUser.getMobile())?"":currentUser.getMobile());
			json.put("photo", StringUtil.isEmpty(employee.getPhoto())?"":employee.getPhoto());
			json.put("email", employee.getEmail());
			json.put("gender", employee.getGender());
			json.put("address", StringUtil.isEmpty(employee.getAddress())?"":employee.getAddress());
			String orgName = "";
			// With no current org, orgName stays "" instead of being left out.
			if (BeanUtils.isNotEmpty(org)) {
				orgName = org.getName();
			}
			json.put("orgName", orgName);
			StringBuilder posNames = new StringBuilder("");
			if (BeanUtils.isNotEmpty(position)) {
				for (PartyPositionPo partyPositionPo : position) {
					posNames.append(partyPositionPo.getName());
					posNames.append(",");
				}
				// Removes the trailing comma left by the loop; for positions "A" and "B" the
				// builder holds "A,B," and becomes "A,B". The guard above keeps this from running
				// on an empty builder.
				posNames.setLength(posNames.length() - 1);
			}
			json.put("posName", posNames.toString());
			result.setData(json);
		} catch (Exception e) {
			// Any failure while loading, including a missing user or employee record, ends here
			// and yields the desktop error result.
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return result;
	}

	/**
	 * Lists the current user's pending tasks, each with the process instance creator's id, name
	 * and photo added.
	 */
	@Override
	@ApiOperation(value = "待办事宜", notes = "待办事宜")
	@SuppressWarnings("rawtypes")
	public APIResult<List<?>> pendingMatters() {
		APIResult<List<?>> result = new APIResult<List<?>>();
		try {
			List<BpmTaskPo> list = new ArrayList<>();
			APIRequest request = new APIRequest(this.pageNo, this.limit);
			APIResult<APIPageList<BpmTaskPo>> taskResult = bpmReceivedService.pending(request);
			// A failed call or empty page data is thrown as a BaseException, so the caller sees an
			// error result rather than an empty list.
			if (taskResult.isSuccess() && BeanUtils.isNotEmpty(taskResult.getData())) {
				list = taskResult.getData().getDataResult();
			} else {
				throw new BaseException(taskResult.getCause());
			}
			// 根据任务实例ID查询流程实例
			List<BpmTaskVo> taskVoList = new ArrayList<>();
			for (BpmTaskPo task : list) {
				BpmTaskVo vo = new BpmTaskVo();
				// Copies the task's matching properties into the view object before the creator
				// fields are added.
				org.springframework.beans.BeanUtils.copyProperties(task, vo);
				// Loads one process instance per task. If any single lookup fails or comes back
				// empty, the whole list is dropped and an error is returned.
				APIResult<BpmInstPo> instResult = bpmInstService.get(vo.getProcInstId());
				if (instResult.isSuccess() && BeanUtils.isNotEmpty(instResult.getData())) {
					BpmInstPo inst = instResult.getData();
					// 获得该流程实例的创建者
					PartyEmployeePo po = partyEmployeeRepository.get(inst.getCreateBy());
					if (BeanUtils.isNotEmpty(po)) {
						vo.setInstCreateBy(po.getId());
						vo.setInstCreator(po.getName());
						vo.setInstCreatorPhoto(po.getPhoto());
					}
					taskVoList.add(vo);
				} else {
					throw new BaseException(instResult.getCause());
				}
			}
			result.setData(taskVoList);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return result;
	}

	/**
	 * Returns the tasks the user has already handled as approval records, using the shared
	 * first-page paging.
	 */
	@SuppressWarnings("unchecked")
	@Override
	@ApiOperation(value = "已办事宜", notes = "已办事宜")
	public APIResult<List<?>> alreadyMatters() {
		APIResult<List<?>> result = new APIResult<List<?>>();
		try {
			APIRequest request = new APIRequest(this.pageNo, this.limit);
			APIResult<APIPageList<BpmApprovePo>> handledResult = bpmReceivedService.handledTask(request);
			if (handledResult.isSuccess() && BeanUtils.isNotEmpty(handledResult.getData())) {
				result.setData(handledResult.getData().getDataResult());
			} else {
				throw new BaseException(handledResult.getCause());
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return result;
	}

	/**
	 * Returns handled process instances, passing end=true to the received service to ask for
	 * finished instances.
	 */
	@SuppressWarnings("unchecked")
	@Override
	@ApiOperation(value = "办结事宜", notes = "办结事宜")
	public APIResult<List<?>> completedMatters() {
		APIResult<List<?>> result = new APIResult<List<?>>();
		try {
			APIRequest request = new APIRequest(this.pageNo, this.limit);
			request.addParameters("end", "true");
			APIResult<APIPageList<BpmInstPo>> handledResult = bpmReceivedService.handled(request);
			if (handledResult.isSuccess() && BeanUtils.isNotEmpty(handledResult.getData())) {
				result.setData(handledResult.getData().getDataResult());
			} else {
				throw new BaseException(handledResult.getCause());
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return result;
	}

	/**
	 * Returns the completed process instances from the received service's completed query.
	 */
	@SuppressWarnings("unchecked")
	@Override
	@ApiOperation(value = "我的办结", notes = "我的办结")
	public APIResult<List<?>> myCompleted() {
		APIResult<List<?>> result = new APIResult<List<?>>();
		try {
			APIRequest request = new APIRequest(this.pageNo, this.limit);
			APIResult<APIPageList<BpmInstPo>> handledResult = bpmReceivedService.completed(request);
			if (handledResult.isSuccess() && BeanUtils.isNotEmpty(handledResult.getData())) {
				result.setData(handledResult.getData().getDataResult());
			} else {
				throw new BaseException(handledResult.getCause());
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return result;
	}

	/**
	 * Returns the process instances the current user has started.
	 */
	@SuppressWarnings("unchecked")
	@Override
	@ApiOperation(value = "我的请求", notes = "我的请求")
	public APIResult<List<?>> myRequest() {
		APIResult<List<?>> result = new APIResult<List<?>>();
		try {
			APIResult<APIPageList<BpmInstPo>> requestResult = bpmInitiatedService.myRequest(new APIRequest(this.pageNo, this.limit));
			if (requestResult.isSuccess() && BeanUtils.isNotEmpty(requestResult.getData())) {
				result.setData(requestResult.getData().getDataResult());
			} else {
				throw new BaseException(requestResult.getCause());
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return result;
	}

	/**
	 * Returns the process definitions the current user can start.
	 */
	@SuppressWarnings("unchecked")
	@Override
	@ApiOperation(value = "新建流程", notes = "新建流程")
	public APIResult<List<?>> newProcess() {
		APIResult<List<?>> result = new APIResult<List<?>>();
		try {
			APIResult<APIPageList<BpmDefinePo>> processNewResult = bpmInitiatedService.processNew(new APIRequest(this.pageNo, this.limit));
			if (processNewResult.isSuccess() && BeanUtils.isNotEmpty(processNewResult.getData())) {
				result.setData(processNewResult.getData().getDataResult());
			} else {
				throw new BaseException(processNewResult.getCause());
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return result;
	}
	
	/**
	 * Loads unread messages for the current user in three groups, normal, system and bulletin, and
	 * returns them keyed by type.
	 */
	@Override
	@ApiOperation(value = "内部消息（未读消息）", notes = "内部消息（未读消息）")
	public APIResult<Map<String,List<?>>> unreadMessage() {
		APIResult<Map<String,List<?>>> result = new APIResult<Map<String,List<?>>>();
		try {
			DefaultPage page=getDefaultPage();
			Map<String, Object> params = new HashMap<>();
			//加载普通消息
			params.put("isRead", InnerMessagePo.IS_NOT_READ);
			params.put("messageType", "normal");
			List<InnerMessagePo> normalMessages = innerMessageRepository.queryMsgByUserId(ContextUtil.getCurrentUserId(), params, page);
			//加载系统消息
			params.put("messageType", "system");
			List<InnerMessagePo> systemMessages = innerMessageRepository.queryMsgByUserId(ContextUtil.getCurrentUserId(), params, page);
			//加载公告消息
			params.put("messageType", "bulletin");
			List<InnerMessagePo> bulletinMessages = innerMessageRepository.queryMsgByUserId(ContextUtil.getCurrentUserId(), params, page);
			//显示时间
			setDurationTime(normalMessages);
			setDurationTime(systemMessages);
			setDurationTime(bulletinMessages);
			
			// A LinkedHashMap keeps the keys in the order normal, system, bulletin for the client.
			Map<String,List<?>> map = new LinkedHashMap<String,List<?>>();
			map.put("normal", normalMessages);
			map.put("system", systemMessages);
			map.put("bulletin", bulletinMessages);
			
			result.setData(map);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return result;
	}
	
	/**
	 * Sets each message's display duration from its create time through DateUtil.timeAgo with the
	 * pattern yyyy-MM-dd, changing the list's objects in place.
	 */
	private void setDurationTime(List<InnerMessagePo> list){
		for (Iterator<InnerMessagePo> iter = list.iterator(); iter.hasNext();) {
			InnerMessagePo innerMessagePo = iter.next();
			innerMessagePo.setDurationTime(DateUtil.timeAgo(innerMessagePo.getCreateTime(), "yyyy-MM-dd"));
		}
	}

	/**
	 * Combines menu favorites, added only when a current subsystem id is found, with favorited
	 * process definitions under the key "bpm".
	 */
	@Override
	@ApiOperation(value = "收藏", notes = "收藏")
	public APIResult<List<Favorites>> favorites() {
		APIResult<List<Favorites>> apiResult = new APIResult<List<Favorites>>();
		try {
			List<Favorites> result = new ArrayList<Favorites>();
			String systemId = SubSystemUtil.getCurrentSystemId(RequestContext.getHttpServletRequest());
			if (StringUtil.isNotBlank(systemId)) {
				Favorites resourceFavorites = getMenuFavorites(systemId);
				result.add(resourceFavorites);
			}
			APIRequest request = new APIRequest(this.pageNo, this.limit);
			// Sets an explicit request page of page 1 with 20 rows on top of the paging passed to
			// the constructor.
			request.setRequestPage(new APIRequestPage(1, 20));
			APIResult<APIPageList<BpmDefinePo>> favoritedResult = bpmInitiatedService.favorited(request);
			List<BpmDefinePo> bpmList = null;
			// Only the success flag is checked here. On failure bpmList stays null, and the "bpm"
			// entry is still added with null data.
			if(favoritedResult.isSuccess()) {
				bpmList = favoritedResult.getData().getDataResult();
			}
			Favorites bpmFavorites = new Favorites();
			bpmFavorites.setKey("bpm");
			bpmFavorites.setUrl("favorites");
			bpmFavorites.setData(bpmList);
			result.add(bpmFavorites);
			apiResult.setData(result);
		} catch (Exception e) {
			setExceptionResult(apiResult,
					StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),
					StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return apiResult;
	}

	/**
	 * Same menu-favorites lookup as favorites, without the process-definition part. With no
	 * current subsystem id, the data is an empty list.
	 */
	@ApiOperation(value = "菜单收藏", notes = "菜单收藏")
	public APIResult<List<Favorites>> favoritesMenu() {
		APIResult<List<Favorites>> apiResult = new APIResult<List<Favorites>>();
		try {
			List<Favorites> result = new ArrayList<Favorites>();
			String systemId = SubSystemUtil.getCurrentSystemId(RequestContext.getHttpServletRequest());
			if (StringUtil.isNotBlank(systemId)) {
				Favorites resourceFavorites = getMenuFavorites(systemId);
				result.add(resourceFavorites);
			}
			apiResult.setData(result);
		} catch (Exception e) {
			setExceptionResult(apiResult,
					StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),
					StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return apiResult;
	}

	// 查询收藏的菜单
	private Favorites getMenuFavorites(String systemId) {
		// Filters resources by the current user's favorites and super-user flag and by the
		// subsystem column AR.SYSTEM_ID_. The result is wrapped under key "res" with url suffix
		// "favorites".
		QueryFilter resourceQueryFilter = new DefaultQueryFilter();
		resourceQueryFilter.addParamsFilter("favoritesUserId",ContextUtil.getCurrentUserId());
		resourceQueryFilter.addParamsFilter("isSuper", ContextUtil.isSuper());
		resourceQueryFilter.addFilter("AR.SYSTEM_ID_", systemId,QueryOP.EQUAL);
		List<ResourcesPo> resList = resourcesRepository.queryByFavorites(resourceQueryFilter);

		Favorites resourceFavorites = new Favorites();
		resourceFavorites.setKey("res");
		// tab点击链接地址后缀
		resourceFavorites.setUrl("favorites");
		resourceFavorites.setData(resList);
		return resourceFavorites;
	}
	
	
	@Override
	@ApiOperation(value = "公告消息", notes = "公告消息")
	public APIResult<List<?>> getPubMessage() {
		APIResult<List<?>> result = new APIResult<List<?>>();

		return result;
	}
	

	/**
	 * The result object is replaced by the service's own result. The one created here is returned
	 * only when the call throws, and it then carries the error.
	 */
	@Override
	@ApiOperation(value = "仪表盘", notes = "仪表盘")
	public APIResult<List<Infobox>> getDashboard() {
		APIResult<List<Infobox>> result = new APIResult<List<Infobox>>();
		try {
			result = bpmInitiatedService.findDashboard();
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return result;
	}
	
	/**
	 * Returns published news visible to the current user, and the visibility rule depends on
	 * whether the user is a super user.
	 */
	@Override
	@ApiOperation(value = "获取公告", notes = "获取公告")
	public APIResult<List<NewsPo>> getNews() {
		APIResult<List<NewsPo>> result = new APIResult<List<NewsPo>>();
		try {
			QueryFilter queryFilter = new DefaultQueryFilter();
			// Super users get no visibility filter. Other users with an org see the news ids
			// granted to that org, or only public news when the org has no grants. Users without
			// an org see only public news.
			boolean isSuper = ContextUtil.isSuper();
			if(!isSuper){
				if(BeanUtils.isNotEmpty(ContextUtil.getCurrentOrg())){
					String orgId = ContextUtil.getCurrentOrg().getId();
					List<String> newsIdStrList = newsRightsRepository.getNewsIdList(orgId);
					if (BeanUtils.isNotEmpty(newsIdStrList)) {
						queryFilter.addParamsFilter("ID_",newsIdStrList);
					}
					else{
						// An OR group matching IS_PUBLIC_ equal to either "Y" or "yes", so both
						// spellings count as public.
						DefaultFieldLogic fieldLogic = new DefaultFieldLogic(FieldRelation.OR);
						fieldLogic.addFilter("IS_PUBLIC_","IS_PUBLIC_1", "Y", QueryOP.EQUAL);
						fieldLogic.addFilter("IS_PUBLIC_","IS_PUBLIC_2", "yes", QueryOP.EQUAL);
						queryFilter.addGroup(fieldLogic);
					}
				}
				else{
					DefaultFieldLogic fieldLogic = new DefaultFieldLogic(FieldRelation.OR);
					fieldLogic.addFilter("IS_PUBLIC_","IS_PUBLIC_1", "Y", QueryOP.EQUAL);
					fieldLogic.addFilter("IS_PUBLIC_","IS_PUBLIC_2", "yes", QueryOP.EQUAL);
					queryFilter.addGroup(fieldLogic);
				}
			}
			// Applied in every branch, so only news whose status equals NewsStatus.PUBLISH is
			// returned.
			queryFilter.addFilter("STATUS_", NewsStatus.PUBLISH.getValue(), QueryOP.EQUAL);
			result.setData(newsRepository.query(queryFilter));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return result;
	}

	/**
	 * Returns task change records. Unlike the other list methods, it uses a default APIRequest
	 * instead of the shared pageNo and limit.
	 */
	@SuppressWarnings("unchecked")
	@Override
	@ApiOperation(value = "转办事务", notes = "转办事务")
	public APIResult<List<?>> taskChange() {
		APIResult<List<?>> result = new APIResult<List<?>>();
		try {
			APIResult<APIPageList<BpmTaskChangePo>> changeResult = bpmTaskChangeService.query(new APIRequest());
			if (changeResult.isSuccess() && BeanUtils.isNotEmpty(changeResult.getData())) {
				result.setData(changeResult.getData().getDataResult());
			} else {
				throw new BaseException(changeResult.getCause());
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_DESKTOP.getCode(),StateEnum.ERROR_SYSTEM_DESKTOP.getText(), e);
		}
		return result;
	}
	
	/**
	 * Paging for the unread message queries: page 1 with a limit of 10, separate from the shared
	 * 15-row default.
	 */
	private DefaultPage getDefaultPage(){
		DefaultPage page=new DefaultPage();
		page.setPage(1);
		page.setLimit(10);
		return page;
	}

}
