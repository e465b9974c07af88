// Stand-in for the platform's base of every provider: request filters, paged results and error results.
package com.lc.ibps.cloud.provider;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.model.PageList;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.utils.QueryFilterUtil;

public abstract class GenericProvider {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * A key Q^COLUMN^OP becomes a condition on COLUMN (ops EQ, NE, SL like, SLL left like, SLR right like, IN,
	 * NI not in, GT, GE, LT, LE); every other key goes into the params; the page and sorts are taken.
	 */
	protected QueryFilter getQueryFilter(APIRequest request) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		for (APIRequestParameter parameter : request.getParameters()) {
			String key = parameter.getKey();
			String value = parameter.getValue();
			String[] parts = key.split("\\^");
			if (parts.length == 3 && "Q".equals(parts[0])) {
				if (value == null || value.isEmpty()) {
					continue;
				}
				switch (parts[2]) {
				case "SL": filter.addFilter(parts[1], "%" + value + "%", QueryOP.LIKE); break;
				case "SLL": filter.addFilter(parts[1], "%" + value, QueryOP.LIKE); break;
				case "SLR": filter.addFilter(parts[1], value + "%", QueryOP.LIKE); break;
				case "NE": filter.addFilter(parts[1], value, QueryOP.NOT_EQUAL); break;
				case "IN": filter.addFilter(parts[1], value, QueryOP.IN); break;
				case "NI": filter.addFilter(parts[1], value, QueryOP.NOTIN); break;
				case "GT": filter.addFilter(parts[1], value, QueryOP.GREAT); break;
				case "GE": filter.addFilter(parts[1], value, QueryOP.GREAT_EQUAL); break;
				case "LT": filter.addFilter(parts[1], value, QueryOP.LESS); break;
				case "LE": filter.addFilter(parts[1], value, QueryOP.LESS_EQUAL); break;
				default: filter.addFilter(parts[1], value, QueryOP.EQUAL);
				}
			} else {
				filter.addParamsFilter(key, value);
			}
		}
		for (APIRequest.APIRequestSorts sort : request.getSorts()) {
			filter.addSort(sort.getField(), sort.getOrder());
		}
		filter.setPage(QueryFilterUtil.getQueryFilterPage(request.getRequestPage()));
		return filter;
	}

	protected <T> APIPageList<T> getAPIPageList(List<T> list) {
		APIPageList<T> pageList = new APIPageList<>();
		pageList.setDataResult(list);
		if (list instanceof PageList && ((PageList<T>) list).getPage() != null) {
			PageList<T> page = (PageList<T>) list;
			pageList.setPage(page.getPage().getPageNo());
			pageList.setLimit(page.getPage().getLimit());
			pageList.setTotalCount(page.getTotalCount());
		} else if (list != null) {
			pageList.setPage(1);
			pageList.setLimit(list.size());
			pageList.setTotalCount(list.size());
		}
		return pageList;
	}

	protected void setExceptionResult(APIResult<?> result, int state, String text, Exception e) {
		logger.error(text, e);
		result.setState(state);
		result.setMessage(text);
		result.setCause(e.getMessage());
	}
}
