package com.lc.ibps.api.org.service;

/**
 * Reads positions.
 */
public interface IPartyPositionService {

	/** The JSON of the position; "null" for an unknown id. */
	String get(String positionId);
}
