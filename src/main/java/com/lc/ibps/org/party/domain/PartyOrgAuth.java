/*
 * Wraps a graded admin right as a domain object bound to its repository, adding nothing to
 * AbstractDomain's behaviour.
 */
package com.lc.ibps.org.party.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.org.party.persistence.entity.PartyOrgAuthPo;
import com.lc.ibps.org.party.repository.PartyOrgAuthRepository;

public class PartyOrgAuth extends AbstractDomain<PartyOrgAuthPo> {

	public PartyOrgAuth(PartyOrgAuthRepository repository, PartyOrgAuthPo data) {
		super(repository, data);
	}
}
