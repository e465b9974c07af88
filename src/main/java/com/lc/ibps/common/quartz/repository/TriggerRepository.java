/*
 * Lists the Quartz scheduler's triggers as TriggerVo rows by walking the matching job keys and
 * then each job's triggers, and pages that list in memory rather than in a query. It also checks
 * whether one trigger key exists.
 */
package com.lc.ibps.common.quartz.repository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.db.model.PageList;
import com.lc.ibps.common.quartz.vo.TriggerVo;

/**
 * The triggers of the Quartz scheduler.
 */
@Repository
public class TriggerRepository {

	@Resource
	private Scheduler scheduler;

	/** The triggers of the jobs, narrowed by job name and group where they are given, one page of them. */
	public List<TriggerVo> query(String jobName, String group, Page page) throws SchedulerException {
		List<TriggerVo> list = new ArrayList<>();
		// A null or empty group matches every job group.
		GroupMatcher<JobKey> groups = StringUtils.isEmpty(group) ? GroupMatcher.anyJobGroup() : GroupMatcher.jobGroupEquals(group);
		for (JobKey jobKey : scheduler.getJobKeys(groups)) {
			// The job name is matched exactly, key by key, because the matcher selects by group
			// only.
			if (StringUtils.isNotEmpty(jobName) && !jobName.equals(jobKey.getName())) {
				continue;
			}
			for (Trigger trigger : scheduler.getTriggersOfJob(jobKey)) {
				TriggerVo vo = new TriggerVo();
				vo.setTriggerName(trigger.getKey().getName());
				vo.setGroup(trigger.getKey().getGroup());
				vo.setJobName(jobKey.getName());
				// Only cron triggers have an expression; any other kind gets null.
				vo.setCron(trigger instanceof CronTrigger ? ((CronTrigger) trigger).getCronExpression() : null);
				// The state comes from a separate scheduler call for each trigger.
				vo.setState(scheduler.getTriggerState(trigger.getKey()).name());
				vo.setJobDataMap(JacksonUtil.toJsonString(trigger.getJobDataMap()));
				list.add(vo);
			}
		}
		// A null page returns every matching trigger.
		if (page == null) {
			return list;
		}
		// The start is clamped to the size, so a page past the end is empty. For example, with 12
		// triggers, start 20 and limit 10, from is 12 and to is min(22, 12) = 12, giving no rows
		// and a total of 12.
		int from = Math.min(page.getStartIndex(), list.size());
		return new PageList<>(list.subList(from, Math.min(from + page.getLimit(), list.size())), page, list.size());
	}

	/** Whether the trigger of the group already exists. */
	public boolean isExists(String triggerName, String group) throws SchedulerException {
		return scheduler.checkExists(TriggerKey.triggerKey(triggerName, group));
	}
}
