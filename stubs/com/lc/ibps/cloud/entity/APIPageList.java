// Stand-in for the platform's paged list of an API result.
package com.lc.ibps.cloud.entity;

import java.util.List;

import lombok.Data;

@Data
public class APIPageList<T> {

	private List<T> dataResult;
	private int page;
	private int limit;
	private int totalCount;
}
