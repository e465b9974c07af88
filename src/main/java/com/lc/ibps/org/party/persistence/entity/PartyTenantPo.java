package com.lc.ibps.org.party.persistence.entity;

import java.util.Date;

import lombok.Data;

@Data
public class PartyTenantPo {

	private String id;
	private String name;
	private String key;
	private String orgId;
	private String orgPath;
	private String tenantId;
	/**
	 * PartyTenant.updateExpiredTime changes only this field and needs the tenant to exist.
	 */
	private Date expiredTime;
	/** Y once its base data is seeded. */
	private String initialized;
	/** The org's name, filled by PartyTenantBuilder; not stored. */
	private String orgName;
}
