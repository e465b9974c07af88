package com.lc.ibps.org.auth.persistence.entity;

import lombok.Data;

/**
 * The security settings of user accounts.
 */
@Data
public class UserSecurityPo {

	/**
	 * A row of IBPS_ORG_USER_SECURITY. UserSecurityRepository reads the Y row as the default.
	 */
	private String id;
	private String name;
	/** Y for the default settings. */
	private String isDefault;
	private Integer pwdMinLength;
	private Integer loginRetry;
}
