package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEmployee;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class PartyEmployeePo implements PartyEmployee {

	@EqualsAndHashCode.Include
	private String id;
	private String name;
	/** The org the employee belongs to. */
	private String groupID;
	/** The employee's position ids, comma separated. */
	private String positions;
	private String status;
	private String gender;
	private String mobile;
	private String email;
	private String wcAccount;
	private String photo;
	private String address;
	private String tenantId;
}
