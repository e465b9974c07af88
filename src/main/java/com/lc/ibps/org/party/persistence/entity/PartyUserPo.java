package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

/**
 * The account of an employee; its id is the employee's id.
 */
@Data
public class PartyUserPo {

	private String id;
	private String account;
	/** SHA-256 of the password. */
	private String password;
	/** Y for a super user. */
	private String isSuper;
	private String tenantId;

	public String getUserId() {
		return id;
	}
}
