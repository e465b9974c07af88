package com.lc.ibps.common.system.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.common.system.persistence.entity.NewsPo;

/**
 * Binds the base repository to the IBPS_COMMON_NEWS table, so the inherited reads and writes all
 * go to that table.
 */
@Repository
public class NewsRepository extends AbstractRepository<NewsPo> {

	public NewsRepository() {
		super(NewsPo.class, "IBPS_COMMON_NEWS");
	}

	/** The notices of the filter, of the ids in its param ID_ where given, newest first. */
	@Override
	public List<NewsPo> query(QueryFilter filter) {
		// The ID_ filter is added only when the param is non-null. Without it, the query returns
		// every notice the filter otherwise matches.
		if (filter.getParams().get("ID_") != null) {
			filter.addFilter("ID_", filter.getParams().get("ID_"), QueryOP.IN);
		}
		// The sort is added on every call, before the base query runs, so results always come back
		// newest first.
		filter.addSort("CREATE_TIME_", "desc");
		return super.query(filter);
	}
}
