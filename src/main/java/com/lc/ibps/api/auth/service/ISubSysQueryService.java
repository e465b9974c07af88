package com.lc.ibps.api.auth.service;

/**
 * Reads subsystems.
 */
public interface ISubSysQueryService {

	/** The JSON of the subsystem; "null" for an unknown id. */
	String get(String systemId);
}
