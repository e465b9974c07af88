// Stand-in for the platform's scheduler service: Boot's Quartz scheduler.
package com.lc.ibps.components.quartz.service.impl;

import javax.annotation.Resource;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.springframework.stereotype.Service;

import com.lc.ibps.components.quartz.service.ISchedulerService;

@Service("schedulerServiceImpl")
public class SchedulerServiceImpl implements ISchedulerService {

	@Resource
	private Scheduler scheduler;

	@Override
	public void start() throws SchedulerException {
		scheduler.start();
	}

	@Override
	public void shutdown() throws SchedulerException {
		scheduler.shutdown();
	}

	@Override
	public boolean isStarted() throws SchedulerException {
		return scheduler.isStarted();
	}

	@Override
	public boolean isShutdown() throws SchedulerException {
		return scheduler.isShutdown();
	}
}
