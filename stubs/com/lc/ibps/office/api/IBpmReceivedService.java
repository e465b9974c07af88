// Stand-in for the workflow engine's tasks received by the current user (the engine is another server).
package com.lc.ibps.office.api;

import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;

public interface IBpmReceivedService {

	APIResult<APIPageList<BpmTaskPo>> pending(APIRequest request);

	APIResult<APIPageList<BpmApprovePo>> handledTask(APIRequest request);

	APIResult<APIPageList<BpmInstPo>> handled(APIRequest request);

	APIResult<APIPageList<BpmInstPo>> completed(APIRequest request);
}
