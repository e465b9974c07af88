// Stand-in for the platform's query filter: conditions on columns, named params, sorts and page.
package com.lc.ibps.api.base.query;

import java.util.Map;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.base.db.model.DefaultFieldLogic;

public interface QueryFilter {

	void addFilter(String field, Object value, QueryOP op);

	void addParamsFilter(String key, Object value);

	void addSort(String field, String order);

	/** Adds the conditions of the group, joined by its relation, as one condition. */
	void addGroup(DefaultFieldLogic group);

	Map<String, Object> getParams();

	Page getPage();

	void setPage(Page page);
}
