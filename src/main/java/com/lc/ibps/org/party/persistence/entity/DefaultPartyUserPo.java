/*
 * Joins a user's account fields with its employee's fields so that one view row can serve as a
 * User; the full name is the employee's name, and the user is super when isSuper is Y.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.User;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A user with its employee's data.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DefaultPartyUserPo extends PartyUserPo implements User {

	private String name;
	private String groupID;
	private String positions;
	private String status;
	private String gender;
	private String mobile;
	private String email;
	private String wcAccount;
	private String photo;
	private String address;

	@Override
	public String getFullname() {
		return name;
	}

	@Override
	public boolean isSuper() {
		return "Y".equals(getIsSuper());
	}
}
