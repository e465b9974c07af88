package com.lc.ibps.api.org.service;

/**
 * Reads graded admin rights.
 */
public interface IPartyOrgAuthQueryService {

	/** The JSON array of the rights the user holds as manager. */
	String findByUserId(String userId);
}
