// Stand-in for the page of a query request.
package com.lc.ibps.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class APIRequestPage {

	private int pageNo = 1;
	private int limit = 10;
}
