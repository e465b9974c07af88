/*
 * Reads the inner messages of the IBPS_COMMON_MSG_INNER table through the base repository's filter
 * queries.
 */
package com.lc.ibps.common.msg.repository;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.common.msg.persistence.entity.InnerMessagePo;

@Repository
public class InnerMessageRepository extends AbstractRepository<InnerMessagePo> {

	public InnerMessageRepository() {
		super(InnerMessagePo.class, "IBPS_COMMON_MSG_INNER");
	}

	/** One page of the user's messages of the params isRead and messageType, newest first. */
	public List<InnerMessagePo> queryMsgByUserId(String userId, Map<String, Object> params, Page page) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		// The receiver condition is added on every call, so results are limited to the given user.
		filter.addFilter("RECEIVER_ID_", userId, QueryOP.EQUAL);
		// params must not be null, since get is called on it; its isRead and messageType entries
		// are passed as they are.
		filter.addFilter("IS_READ_", params.get("isRead"), QueryOP.EQUAL);
		filter.addFilter("MESSAGE_TYPE_", params.get("messageType"), QueryOP.EQUAL);
		// The sort is set before the page, so the page is meant to be cut from the newest-first
		// order.
		filter.addSort("CREATE_TIME_", "desc");
		filter.setPage(page);
		return query(filter);
	}
}
