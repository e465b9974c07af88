// Stand-in for the platform's page of a query.
package com.lc.ibps.base.db.mybatis.domain;

import com.lc.ibps.api.base.page.Page;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DefaultPage implements Page {

	private int page = 1;
	private int limit = 10;

	@Override
	public int getPageNo() {
		return page;
	}
}
