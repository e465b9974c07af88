package com.lc.ibps.common.system.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.common.system.persistence.entity.IdentityPo;
import com.lc.ibps.common.system.repository.IdentityRepository;

/**
 * recover reloads the stored rule by alias, so it ignores the curValue held in data.
 */
public class Identity extends AbstractDomain<IdentityPo> {

	public Identity(IdentityRepository repository, IdentityPo data) {
		super(repository, data);
	}

	/** Steps the sequence back by one step; back before its initial value, no number is given out. */
	public void recover() {
		((IdentityRepository) repository).recover(data.getAlias());
	}
}
