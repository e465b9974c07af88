/*
 * Exposes trigger operations: a paged query filtered by optional jobName and group, creation of a
 * trigger for a job with a JSON-serialized parameter map, and removal, start and stop by trigger
 * name and group. Reads and the existence check go through triggerRepository, while creation and
 * state changes go through triggerDomain. Each method builds its own APIResult, sets a success
 * message only after the delegate returns, and passes any caught exception with the ERROR_TIMER
 * code and text to setExceptionResult.
 */
package com.lc.ibps.cloud.timer.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequestPage;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.cloud.utils.QueryFilterUtil;
import com.lc.ibps.common.quartz.domain.Trigger;
import com.lc.ibps.common.quartz.repository.TriggerRepository;
import com.lc.ibps.common.quartz.vo.TriggerVo;
import com.lc.ibps.timer.api.ITriggerService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = "定时计划管理",value = "定时计划")
@Service
public class TriggerProvider extends GenericProvider implements ITriggerService {
	
	@Resource @Lazy
	private TriggerRepository triggerRepository;
	
	/**
	 * Also injected lazily; every write in this class (create, remove, start, stop) goes through
	 * this object, never through the repository.
	 */
	@Resource @Lazy
	private Trigger triggerDomain;
	
	@ApiOperation(value ="定时计划列表",  notes = "根据传入参数查询，并返回定时计划列表")
	public APIResult<APIPageList<TriggerVo>> query(
			@ApiParam(name = "jobName", value = "任务名",required = false)
			@RequestParam(name = "jobName", required = false)String jobName,
			@ApiParam(name = "group", value = "分组",required = false)
			@RequestParam(name = "group", required = false)String group,
			@ApiParam(name = "page", value = "传入查询请求json字符串",required = true)
			@RequestBody(required = true) APIRequestPage page){
		APIResult<APIPageList<TriggerVo>> result = new APIResult<APIPageList<TriggerVo>>();
		try {
			// The request page is converted into the Page the repository expects; jobName and
			// group are optional and reach the repository as null when absent.
			Page dpage =  QueryFilterUtil.getQueryFilterPage(page);
			List<TriggerVo> data = triggerRepository.query(jobName, group, dpage);
			// The repository's list is wrapped by getAPIPageList into the page structure placed in
			// the result.
			APIPageList<TriggerVo> apiPageData = this.getAPIPageList(data);
			result.setData(apiPageData);
			result.setMessage("定时计划数据查询成功！");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TIMER.getCode(), StateEnum.ERROR_TIMER.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value ="定时计划保存",  notes = "根据传入数据，保存定时计划")
	public APIResult<String> save(
			@ApiParam(name = "jobName", value = "任务名",required = true)
			@RequestParam(name = "jobName", required = true)String jobName,
			@ApiParam(name = "group", value = "分组",required = true)
			@RequestParam(name = "group", required = true)String group,
			@ApiParam(name = "triggerName", value = "计划名称",required = true)
			@RequestParam(name = "triggerName", required = true)String triggerName,
			@ApiParam(name = "dataMap", value = "参数",required = false)
			@RequestBody(required = false) Map<String,String> dataMap){
		APIResult<String> result = new APIResult<String>();
		try {
			// The duplicate check is the trigger's own key, triggerName and group; a job may have
			// several triggers.
			boolean isExist = triggerRepository.isExists(triggerName, group);
			// On a duplicate, state and cause are set to ERROR_TIMER_EXIST and nothing is created;
			// no exception is raised, so the catch block is skipped and no success message is set.
			if(isExist) {
				result.setState(StateEnum.ERROR_TIMER_EXIST.getCode());
				result.setCause(StateEnum.ERROR_TIMER_EXIST.getText());
			}else {
				// The argument order differs from this method's parameters: group comes last,
				// after the JSON text, and jobName and triggerName come first. dataMap is
				// optional, so it may be null here; it is serialized by JacksonUtil, so a
				// one-entry map with key a and value 1 becomes the string {"a":"1"}.
				triggerDomain.create(jobName, triggerName, JacksonUtil.toJsonString(dataMap), group);
				result.setMessage("定时计划数据保存成功！");
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TIMER.getCode(), StateEnum.ERROR_TIMER.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value ="定时计划删除" ,  notes = "删除定时计划")
	public APIResult<Void> remove(
			@ApiParam(name = "triggerNames", value = "计划名数组",required = true)
			@RequestParam(name = "triggerNames", required = true)String[] triggerNames,
			@ApiParam(name = "groups", value = "分组名数组",required = true)
			@RequestParam(name = "groups", required = true)String[] groups){
		APIResult<Void> result = new  APIResult<Void>();
		try {
			// Both arrays are passed to the domain unchanged, with no check here that their
			// lengths match.
			triggerDomain.remove(triggerNames, groups);
			result.setMessage("定时计划删除成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TIMER.getCode(), StateEnum.ERROR_TIMER.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value ="定时计划启动" , notes = "启动定时计划" )
	public APIResult<Void> start(
			@ApiParam(name = "triggerName", value = "计划名",required = true)
			@RequestParam(name = "triggerName", required = true)String triggerName,
			@ApiParam(name = "group", value = "分组名",required = true)
			@RequestParam(name = "group", required = true)String group){
		APIResult<Void> result = new  APIResult<Void>();
		try {
			// A trigger is addressed by its name and group, the same key the save duplicate check
			// uses; no job name is needed.
			triggerDomain.start(triggerName, group);
			result.setMessage("定时计划启动成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TIMER.getCode(), StateEnum.ERROR_TIMER.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value ="定时计划停止" ,  notes = "停止定时计划")
	public APIResult<Void> stop(
			@ApiParam(name = "triggerName", value = "计划名",required = true)
			@RequestParam(name = "triggerName", required = true)String triggerName,
			@ApiParam(name = "group", value = "分组名",required = true)
			@RequestParam(name = "group", required = true)String group){
		APIResult<Void> result = new  APIResult<Void>();
		try {
			// Mirrors start: only the domain call differs, and the success message is set only
			// when stop returns without throwing.
			triggerDomain.stop(triggerName, group);
			result.setMessage("定时计划停止成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TIMER.getCode(), StateEnum.ERROR_TIMER.getText(), e);
		}
		return result;
	}
	
}
