// Stand-in for the workflow engine's task transfers (the engine is another server).
package com.lc.ibps.bpmn.api;

import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;

public interface IBpmTaskChangeService {

	APIResult<APIPageList<BpmTaskChangePo>> query(APIRequest request);
}
