// Stand-in for the page of a query request.
package com.lc.ibps.cloud.entity;

import lombok.Data;

@Data
public class APIRequestPage {

	private int pageNo = 1;
	private int limit = 10;
}
