package com.lc.ibps.org.auth.persistence.entity;

import lombok.Data;

/**
 * The link of a role to its subsystem.
 */
@Data
public class RoleSystemPo {

	/**
	 * Filled by RoleSystemRepository from a role joined to its subsystem.
	 */
	private String roleId;
	private String systemId;
	private String systemName;
}
