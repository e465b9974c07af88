/*
 * Copies into each tenant the name of its org, read from the party entity table through the
 * repository fetched with AppUtil.getBean.
 */
package com.lc.ibps.org.party.persistence.helper;

import java.util.List;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyTenantPo;
import com.lc.ibps.org.party.repository.PartyEntityRepository;

/**
 * Fills the derived fields of tenants: the name of the tenant's org.
 */
public class PartyTenantBuilder {

	public static void build(List<PartyTenantPo> tenants) {
		for (PartyTenantPo tenant : tenants) {
			build(tenant);
		}
	}

	public static void build(PartyTenantPo tenant) {
		// A null tenant or one without an org is left unchanged; an org id with no entity row sets
		// orgName to null.
		if (tenant != null && tenant.getOrgId() != null) {
			PartyEntityPo org = AppUtil.getBean(PartyEntityRepository.class).get(tenant.getOrgId());
			tenant.setOrgName(org == null ? null : org.getName());
		}
	}
}
