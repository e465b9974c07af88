/*
 * Declares the scheduler endpoints under /timer/scheduler: POST starts or stops it, and GET reads
 * its status, whose APIResult carries no data part.
 */
package com.lc.ibps.timer.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;

@RequestMapping(value = "/timer/scheduler")
@ResponseBody
public interface ISchedulerApiService {

	@RequestMapping(value = "/start", method = RequestMethod.POST)
	APIResult<String> start();

	@RequestMapping(value = "/stop", method = RequestMethod.POST)
	APIResult<String> stop();

	@RequestMapping(value = "/status", method = RequestMethod.GET)
	APIResult<Void> status();
}
