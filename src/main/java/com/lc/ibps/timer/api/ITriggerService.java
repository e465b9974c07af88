/*
 * Declares the endpoints under /timer/trigger that manage the triggers of stored jobs. They run a
 * paged query by job name and group, and save a named trigger with a map of string settings. They
 * also remove triggers, or start and stop one trigger named with its group.
 */
package com.lc.ibps.timer.api;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequestPage;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.quartz.vo.TriggerVo;

@RequestMapping(value = "/timer/trigger")
@ResponseBody
public interface ITriggerService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<TriggerVo>> query(String jobName, String group, APIRequestPage page);

	/**
	 * In the tests, the cron entry of dataMap comes back as the trigger's cron in the query
	 * results.
	 */
	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<String> save(String jobName, String group, String triggerName, Map<String, String> dataMap);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] triggerNames, String[] groups);

	@RequestMapping(value = "/start", method = RequestMethod.POST)
	APIResult<Void> start(String triggerName, String group);

	@RequestMapping(value = "/stop", method = RequestMethod.POST)
	APIResult<Void> stop(String triggerName, String group);
}
