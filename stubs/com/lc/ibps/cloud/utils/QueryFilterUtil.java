// Stand-in for the platform's request-to-filter helpers.
package com.lc.ibps.cloud.utils;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;
import com.lc.ibps.cloud.entity.APIRequestPage;

public class QueryFilterUtil {

	public static Page getQueryFilterPage(APIRequestPage page) {
		return page == null ? null : new DefaultPage(page.getPageNo(), page.getLimit());
	}
}
