// Stand-in for the platform's page of a query.
package com.lc.ibps.api.base.page;

public interface Page {

	int getPageNo();

	int getLimit();

	default int getStartIndex() {
		return (Math.max(getPageNo(), 1) - 1) * getLimit();
	}
}
