/*
 * Updates one field of an existing tenant, either its expiry time or its initialized flag, by
 * reading the whole row, changing it and writing it back.
 */
package com.lc.ibps.org.party.domain;

import java.util.Date;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.org.party.persistence.entity.PartyTenantPo;
import com.lc.ibps.org.party.repository.PartyTenantRepository;

public class PartyTenant extends AbstractDomain<PartyTenantPo> {

	public PartyTenant(PartyTenantRepository repository, PartyTenantPo data) {
		super(repository, data);
	}

	public void updateExpiredTime(String id, Date expiredTime) {
		PartyTenantPo po = existing(id);
		po.setExpiredTime(expiredTime);
		repository.update(po);
	}

	/** Marks an existing tenant's base data as seeded. */
	public void initialized(String id) {
		PartyTenantPo po = existing(id);
		po.setInitialized("Y");
		repository.update(po);
	}

	/**
	 * Throws BaseException when no tenant has the id, so neither update runs for an unknown
	 * tenant.
	 */
	private PartyTenantPo existing(String id) {
		PartyTenantPo po = repository.get(id);
		if (po == null) {
			throw new BaseException("租户[" + id + "]不存在");
		}
		return po;
	}
}
