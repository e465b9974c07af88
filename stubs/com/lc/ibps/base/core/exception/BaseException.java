// Stand-in for the platform's unchecked base exception.
package com.lc.ibps.base.core.exception;

public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
