/*
 * Stores tenants in IBPS_PARTY_TENANT and keeps their KEY_ and ORG_ID_ unique among tenants. It
 * also reads the tenant id stored on an org's party entity row.
 */
package com.lc.ibps.org.party.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.domain.PartyTenant;
import com.lc.ibps.org.party.persistence.entity.PartyTenantPo;

@Repository
public class PartyTenantRepository extends AbstractRepository<PartyTenantPo> {

	public PartyTenantRepository() {
		super(PartyTenantPo.class, "IBPS_PARTY_TENANT");
	}

	public PartyTenant newInstance() {
		return newInstance(new PartyTenantPo());
	}

	public PartyTenant newInstance(PartyTenantPo po) {
		return new PartyTenant(this, po);
	}

	/** Refuses a key that another tenant than id holds. */
	public void isExistByTenantKey(String key, String id) {
		PartyTenantPo po = one("SELECT * FROM IBPS_PARTY_TENANT WHERE KEY_ = ?", key);
		// The tenant with the same id passes, so an edit may keep its own key. A new tenant with a
		// null id clashes with any holder.
		if (po != null && !po.getId().equals(id)) {
			throw new BaseException("租户标识[" + key + "]已存在");
		}
	}

	/** Refuses an org that another tenant than id holds. */
	public void isExistByOrgId(String orgId, String id) {
		PartyTenantPo po = one("SELECT * FROM IBPS_PARTY_TENANT WHERE ORG_ID_ = ?", orgId);
		if (po != null && !po.getId().equals(id)) {
			throw new BaseException("组织[" + orgId + "]已是其他租户");
		}
	}

	/** The tenant id of the org's party entity. */
	public String getTenantIdByOrgId(String orgId) {
		// Reads IBPS_PARTY_ENTITY rather than the tenant table. An unknown org, or one with no
		// tenant set, yields null.
		return jdbcTemplate.query("SELECT TENANT_ID_ FROM IBPS_PARTY_ENTITY WHERE ID_ = ?",
				rs -> rs.next() ? rs.getString(1) : null, orgId);
	}
}
