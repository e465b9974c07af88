// Stand-in for the workflow engine's processes started by the current user (the engine is another server).
package com.lc.ibps.office.api;

import java.util.List;

import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.desktop.entity.Infobox;

public interface IBpmInitiatedService {

	APIResult<APIPageList<BpmInstPo>> myRequest(APIRequest request);

	APIResult<APIPageList<BpmDefinePo>> processNew(APIRequest request);

	APIResult<APIPageList<BpmDefinePo>> favorited(APIRequest request);

	APIResult<List<Infobox>> findDashboard();
}
