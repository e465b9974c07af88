// Stand-in for the platform's result envelope of every API call.
package com.lc.ibps.cloud.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.lc.ibps.api.base.constants.StateEnum;

import lombok.Data;

@Data
public class APIResult<T> {

	private int state = StateEnum.SUCCESS.getCode();
	private String message;
	private String cause;
	private T data;
	private Map<String, Object> variables = new LinkedHashMap<>();

	public void addVariable(String key, Object value) {
		variables.put(key, value);
	}

	public boolean isSuccess() {
		return state == StateEnum.SUCCESS.getCode();
	}

	public boolean isFault() {
		return !isSuccess();
	}
}
