// Stand-in for the platform's list of one page of rows, with the page it holds and the total count.
package com.lc.ibps.base.db.model;

import java.util.ArrayList;
import java.util.Collection;

import com.lc.ibps.api.base.page.Page;

public class PageList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	private final Page page;
	private final int totalCount;

	public PageList(Collection<E> rows, Page page, int totalCount) {
		super(rows);
		this.page = page;
		this.totalCount = totalCount;
	}

	public Page getPage() {
		return page;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
