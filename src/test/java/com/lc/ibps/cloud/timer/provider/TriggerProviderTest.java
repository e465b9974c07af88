/*
 * Drives the trigger endpoints against the Quartz scheduler of the context. A durable job is
 * stored first; triggers are then saved for it, listed with their cron and state, paused, resumed
 * and removed. The second test checks the error state for an unknown trigger and an unknown job.
 */
package com.lc.ibps.cloud.timer.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class TriggerProviderTest extends ApiTest {

	@Resource
	private Scheduler scheduler;

	/**
	 * Does nothing when fired and only gives the stored jobs a class; it is public and static so
	 * Quartz can create it by reflection.
	 */
	public static class NoJob implements Job {
		@Override
		public void execute(JobExecutionContext context) {
		}
	}

	private void storeJob(String name, String group) throws Exception {
		// storeDurably lets the job exist without any trigger, and the true flag replaces a job of
		// the same identity, so the test can run again on a database that already holds it.
		scheduler.addJob(JobBuilder.newJob(NoJob.class).withIdentity(name, group).storeDurably().build(), true);
	}

	@Test
	void triggerOfStoredJobIsSavedPausedResumedAndRemoved() throws Exception {
		storeJob("report", "daily");
		Map<String, String> plan = Map.of("cron", "0 0 3 * * ?", "target", "all");
		assertEquals(200, post("/timer/trigger/save", plan, "jobName", "report", "group", "daily", "triggerName", "night").get("state"));
		// Saving the same trigger name and group a second time gives the timer-exists state
		// instead of replacing the trigger.
		assertEquals(StateEnum.ERROR_TIMER_EXIST.getCode(),
				post("/timer/trigger/save", plan, "jobName", "report", "group", "daily", "triggerName", "night").get("state"));

		Map<String, Object> page = post("/timer/trigger/query", Map.of("pageNo", 1, "limit", 10), "jobName", "report", "group", "daily");
		assertEquals(1, at(page, "data.totalCount"));
		assertEquals("0 0 3 * * ?", at(page, "data.dataResult.0.cron"));
		assertEquals("NORMAL", at(page, "data.dataResult.0.state"));

		// Stopping pauses the trigger and starting resumes it, which the query shows as PAUSED and
		// then NORMAL.
		post("/timer/trigger/stop", null, "triggerName", "night", "group", "daily");
		assertEquals("PAUSED", at(post("/timer/trigger/query", Map.of(), "jobName", "report"), "data.dataResult.0.state"));
		post("/timer/trigger/start", null, "triggerName", "night", "group", "daily");
		assertEquals("NORMAL", at(post("/timer/trigger/query", Map.of(), "jobName", "report"), "data.dataResult.0.state"));

		// noon does not exist, so the call fails with the timer error and night is still listed
		// afterwards.
		assertEquals(StateEnum.ERROR_TIMER.getCode(), post("/timer/trigger/remove", null, "triggerNames", "night", "triggerNames", "noon", "groups", "daily").get("state"));
		assertEquals(1, at(post("/timer/trigger/query", Map.of(), "jobName", "report"), "data.totalCount"));
		assertEquals(200, post("/timer/trigger/remove", null, "triggerNames", "night", "groups", "daily").get("state"));
		assertEquals(0, at(post("/timer/trigger/query", Map.of(), "jobName", "report"), "data.totalCount"));
		// night is saved again after its removal, so together with noon the job then has two
		// triggers.
		post("/timer/trigger/save", plan, "jobName", "report", "group", "daily", "triggerName", "night");
		assertEquals(200, post("/timer/trigger/save", plan, "jobName", "report", "group", "daily", "triggerName", "noon").get("state"));
		assertEquals(2, at(post("/timer/trigger/query", Map.of(), "jobName", "report"), "data.totalCount"));
	}

	@Test
	void unknownTriggerAndJobGiveErrors() throws Exception {
		assertEquals(StateEnum.ERROR_TIMER.getCode(), post("/timer/trigger/start", null, "triggerName", "none", "group", "none").get("state"));
		// A save for a job that was never stored gives the timer error state.
		assertEquals(StateEnum.ERROR_TIMER.getCode(),
				post("/timer/trigger/save", null, "jobName", "none", "group", "none", "triggerName", "t").get("state"));
	}
}
