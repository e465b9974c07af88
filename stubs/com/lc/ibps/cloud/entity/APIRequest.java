// Stand-in for the platform's query request: parameters, page and sorts.
package com.lc.ibps.cloud.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class APIRequest {

	private List<APIRequestParameter> parameters = new ArrayList<>();
	private APIRequestPage requestPage;
	private List<APIRequestSorts> sorts = new ArrayList<>();

	@Data
	public static class APIRequestSorts {
		private String field;
		private String order;
	}
}
