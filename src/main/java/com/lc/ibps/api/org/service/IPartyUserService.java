package com.lc.ibps.api.org.service;

/**
 * Reads users.
 */
public interface IPartyUserService {

	/** The ids of the role's users, comma separated. */
	String findUserByRoleId(String roleId);
}
