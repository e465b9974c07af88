// Plain stand-ins for the workflow engine, another server: every list is an empty page, every lookup gives no data.
package com.lc.ibps.bpmn.standin;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

import com.lc.ibps.bpmn.api.IBpmInstService;
import com.lc.ibps.bpmn.api.IBpmTaskChangeService;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.desktop.entity.Infobox;
import com.lc.ibps.office.api.IBpmInitiatedService;
import com.lc.ibps.office.api.IBpmReceivedService;

public class BpmStandIn {

	static <T> APIResult<APIPageList<T>> emptyPage() {
		APIPageList<T> page = new APIPageList<>();
		page.setDataResult(new ArrayList<>());
		APIResult<APIPageList<T>> result = new APIResult<>();
		result.setData(page);
		return result;
	}

	@Service
	public static class BpmInstStandIn implements IBpmInstService {
		@Override
		public APIResult<BpmInstPo> get(String procInstId) {
			return new APIResult<>();
		}
	}

	@Service
	public static class BpmTaskChangeStandIn implements IBpmTaskChangeService {
		@Override
		public APIResult<APIPageList<BpmTaskChangePo>> query(APIRequest request) {
			return emptyPage();
		}
	}

	@Service
	public static class BpmReceivedStandIn implements IBpmReceivedService {
		@Override
		public APIResult<APIPageList<BpmTaskPo>> pending(APIRequest request) {
			return emptyPage();
		}

		@Override
		public APIResult<APIPageList<BpmApprovePo>> handledTask(APIRequest request) {
			return emptyPage();
		}

		@Override
		public APIResult<APIPageList<BpmInstPo>> handled(APIRequest request) {
			return emptyPage();
		}

		@Override
		public APIResult<APIPageList<BpmInstPo>> completed(APIRequest request) {
			return emptyPage();
		}
	}

	@Service
	public static class BpmInitiatedStandIn implements IBpmInitiatedService {
		@Override
		public APIResult<APIPageList<BpmInstPo>> myRequest(APIRequest request) {
			return emptyPage();
		}

		@Override
		public APIResult<APIPageList<BpmDefinePo>> processNew(APIRequest request) {
			return emptyPage();
		}

		@Override
		public APIResult<APIPageList<BpmDefinePo>> favorited(APIRequest request) {
			return emptyPage();
		}

		@Override
		public APIResult<List<Infobox>> findDashboard() {
			APIResult<List<Infobox>> result = new APIResult<>();
			result.setData(new ArrayList<>());
			return result;
		}
	}
}
