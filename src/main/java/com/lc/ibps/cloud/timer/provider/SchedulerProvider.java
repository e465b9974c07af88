/*
 * Exposes start, stop and status operations for the scheduling center, each delegating to the
 * injected schedulerService and returning a fresh APIResult whose message is set only once the
 * service call returns; any exception is caught and handed, with the ERROR_TIMER code and text, to
 * setExceptionResult.
 */
package com.lc.ibps.cloud.timer.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.components.quartz.service.ISchedulerService;
import com.lc.ibps.timer.api.ISchedulerApiService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：调度管理
 * </pre>
 */
@Api(tags = "调度管理",value = "调度中心")
@Service
public class SchedulerProvider extends GenericProvider implements ISchedulerApiService {
	
	/**
	 * Resolved by bean name, so a bean registered as schedulerServiceImpl must exist; the same
	 * instance serves all three operations.
	 */
	@Resource(name="schedulerServiceImpl")
	private ISchedulerService schedulerService;
	
	@ApiOperation(value = "启动调度中心" ,  notes = "启动调度中心" )
	public APIResult<String> start(){
		APIResult<String> result = new  APIResult<String>();
		try {
			schedulerService.start();
			result.setMessage("调度中心启动成功");
		} catch (Exception e){
			setExceptionResult(result, StateEnum.ERROR_TIMER.getCode(), StateEnum.ERROR_TIMER.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value = "停止调度中心" , notes = "停止调度中心" )
	public APIResult<String> stop(){
		APIResult<String> result = new  APIResult<String>();
		try {
			schedulerService.shutdown();
			result.setMessage("调度中心停止成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TIMER.getCode(), StateEnum.ERROR_TIMER.getText(), e);
		}
		return result;
	}
	
	@ApiOperation(value ="调度中心是否启动状态" , notes = "调度中心是否启动状态" )
	public APIResult<Void> status(){
		APIResult<Void> result = new  APIResult<Void>();
		try {
			// The message is set before either flag is read, so it stays set even when one of the
			// reads throws and the catch block runs.
			result.setMessage("调度中心状态");
			// The two flags come from separate calls and are returned as independent result
			// variables rather than as one combined state.
			result.addVariable("isStarted", schedulerService.isStarted());
			result.addVariable("isShutdown", schedulerService.isShutdown());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TIMER.getCode(), StateEnum.ERROR_TIMER.getText(), e);
		}
		return result;
	}
	
}
