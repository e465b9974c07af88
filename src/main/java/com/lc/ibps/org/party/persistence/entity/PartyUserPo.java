package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The account of an employee; its id is the employee's id.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class PartyUserPo {

	@EqualsAndHashCode.Include
	private String id;
	private String account;
	/** SHA-256 of the password. */
	private String password;
	/** Y for a super user. */
	private String isSuper;
	private String tenantId;

	/**
	 * The same value as getId, since the user id is the employee id.
	 */
	public String getUserId() {
		return id;
	}
}
