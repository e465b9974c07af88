package com.lc.ibps.common.quartz.vo;

import lombok.Data;

@Data
public class TriggerVo {

	private String triggerName;
	private String group;
	private String jobName;
	/** The cron expression of the plan; empty for a trigger that fires once. */
	private String cron;
	/** NORMAL, PAUSED, COMPLETE, ERROR, BLOCKED or NONE. */
	private String state;
	/**
	 * This is the trigger's job data as a JSON string, not a map.
	 */
	private String jobDataMap;
}
