/*
 * Checks the scheduler lifecycle: after a stop it reports itself shut down, and a new start fails
 * with the timer error state. DirtiesContext discards the Spring context after the test, so later
 * tests get a new context with a new scheduler.
 */
package com.lc.ibps.cloud.timer.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.test.annotation.DirtiesContext;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class SchedulerProviderTest extends ApiTest {

	@Test
	@DirtiesContext
	void stopShutsTheSchedulerDownForGood() throws Exception {
		assertEquals(200, post("/timer/scheduler/start", null).get("state"));
		assertEquals(true, at(get("/timer/scheduler/status"), "variables.isStarted"));
		assertEquals(false, at(get("/timer/scheduler/status"), "variables.isShutdown"));
		assertEquals(200, post("/timer/scheduler/stop", null).get("state"));
		assertEquals(true, at(get("/timer/scheduler/status"), "variables.isShutdown"));
		assertEquals(StateEnum.ERROR_TIMER.getCode(), post("/timer/scheduler/start", null).get("state"));
	}
}
