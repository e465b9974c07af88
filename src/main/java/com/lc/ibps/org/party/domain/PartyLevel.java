/*
 * Wraps a PartyLevelPo with its repository in AbstractDomain and adds nothing, so all behaviour is
 * inherited from the base class.
 */
package com.lc.ibps.org.party.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.org.party.persistence.entity.PartyLevelPo;
import com.lc.ibps.org.party.repository.PartyLevelRepository;

public class PartyLevel extends AbstractDomain<PartyLevelPo> {

	public PartyLevel(PartyLevelRepository repository, PartyLevelPo data) {
		super(repository, data);
	}
}
