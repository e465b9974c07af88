// Stand-in for the platform's query request: parameters, page and sorts.
package com.lc.ibps.cloud.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class APIRequest {

	private List<APIRequestParameter> parameters = new ArrayList<>();
	private APIRequestPage requestPage;
	private List<APIRequestSorts> sorts = new ArrayList<>();

	public APIRequest(int pageNo, int limit) {
		requestPage = new APIRequestPage(pageNo, limit);
	}

	public void addParameters(String key, String value) {
		parameters.add(new APIRequestParameter(key, value));
	}

	/** The value of the parameter of the key; null when there is none. */
	public String getParameter(String key) {
		for (APIRequestParameter parameter : parameters) {
			if (key.equals(parameter.getKey())) {
				return parameter.getValue();
			}
		}
		return null;
	}

	@Data
	public static class APIRequestSorts {
		private String field;
		private String order;
	}
}
