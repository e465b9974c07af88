package com.lc.ibps.org.party.builder;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;

public class PartyParamsValidator {

	/** Refuses an empty value with the message. */
	public static void paramValidateObject(Object obj, String msg) {
		// What counts as empty follows BeanUtils.isEmpty, not just null.
		if (BeanUtils.isEmpty(obj)) {
			throw new BaseException(msg);
		}
	}
}
