// Stand-in for the workflow engine's process instances (the engine is another server).
package com.lc.ibps.bpmn.api;

import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.cloud.entity.APIResult;

public interface IBpmInstService {

	APIResult<BpmInstPo> get(String procInstId);
}
