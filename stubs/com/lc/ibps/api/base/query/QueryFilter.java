// Stand-in for the platform's query filter: conditions on columns, named params, sorts and page.
package com.lc.ibps.api.base.query;

import java.util.Map;

import com.lc.ibps.api.base.page.Page;

public interface QueryFilter {

	void addFilter(String field, Object value, QueryOP op);

	void addParamsFilter(String key, Object value);

	void addSort(String field, String order);

	Map<String, Object> getParams();

	Page getPage();

	void setPage(Page page);
}
