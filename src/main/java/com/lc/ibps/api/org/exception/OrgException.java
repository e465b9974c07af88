/*
 * An org-module error that carries only a message, as PartyRelType.get throws for unknown keys.
 */
package com.lc.ibps.api.org.exception;

import com.lc.ibps.base.core.exception.BaseException;

public class OrgException extends BaseException {

	private static final long serialVersionUID = 1L;

	public OrgException(String message) {
		super(message);
	}
}
