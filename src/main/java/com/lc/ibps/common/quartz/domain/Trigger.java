package com.lc.ibps.common.quartz.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * Creates, removes, starts and stops the triggers of the jobs stored in the Quartz scheduler.
 */
@Service
public class Trigger {

	@Resource
	private Scheduler scheduler;

	/**
	 * A trigger of the stored job jobName in group; the data map's entry cron is its plan (without one it
	 * fires once, now), and the whole map is its job data.
	 */
	public void create(String jobName, String triggerName, String dataJson, String group) throws SchedulerException {
		// The literal text null means no data. The trigger then gets no job data and no cron.
		Map<String, Object> data = "null".equals(dataJson) ? null : JacksonUtil.toMap(dataJson);
		TriggerBuilder<org.quartz.Trigger> builder = TriggerBuilder.newTrigger()
				.withIdentity(triggerName, group).forJob(JobKey.jobKey(jobName, group));
		if (data != null) {
			builder.usingJobData(new org.quartz.JobDataMap(data));
			// A cron entry gives a cron schedule. Without one, the default simple schedule fires
			// once as soon as the trigger is scheduled.
			if (data.get("cron") != null) {
				builder.withSchedule(CronScheduleBuilder.cronSchedule(data.get("cron").toString()));
			}
		}
		// scheduleJob fails when the job named in forJob is not stored yet. It also fails when the
		// trigger key already exists.
		scheduler.scheduleJob(builder.build());
	}

	/** Removes triggerNames[i] of groups[i], all together once every key is built. */
	public void remove(String[] triggerNames, String[] groups) throws SchedulerException {
		List<TriggerKey> keys = new ArrayList<>();
		// groups must be at least as long as triggerNames. A shorter array throws here, before
		// anything is removed.
		for (int i = 0; i < triggerNames.length; i++) {
			keys.add(TriggerKey.triggerKey(triggerNames[i], groups[i]));
		}
		// The result is ignored. Keys that no longer exist make unscheduleJobs return false rather
		// than throw.
		scheduler.unscheduleJobs(keys);
	}

	public void start(String triggerName, String group) throws SchedulerException {
		scheduler.resumeTrigger(existing(triggerName, group));
	}

	public void stop(String triggerName, String group) throws SchedulerException {
		scheduler.pauseTrigger(existing(triggerName, group));
	}

	/**
	 * This check makes start and stop fail on a missing trigger instead of quietly doing nothing.
	 */
	private TriggerKey existing(String triggerName, String group) throws SchedulerException {
		TriggerKey key = TriggerKey.triggerKey(triggerName, group);
		if (!scheduler.checkExists(key)) {
			throw new BaseException("Trigger[" + group + "." + triggerName + "] does not exist.");
		}
		return key;
	}
}
