// Stand-in for the platform's scheduler service, over Quartz.
package com.lc.ibps.components.quartz.service;

import org.quartz.SchedulerException;

public interface ISchedulerService {

	void start() throws SchedulerException;

	void shutdown() throws SchedulerException;

	boolean isStarted() throws SchedulerException;

	boolean isShutdown() throws SchedulerException;
}
