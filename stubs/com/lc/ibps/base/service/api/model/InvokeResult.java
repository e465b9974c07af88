// Stand-in for the platform's result of an outside service call.
package com.lc.ibps.base.service.api.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class InvokeResult {

	/** The response as JSON; null for a fault. */
	private final String json;
	/** The fault; null for a response. */
	private final Exception exception;

	public boolean isFault() {
		return exception != null;
	}
}
