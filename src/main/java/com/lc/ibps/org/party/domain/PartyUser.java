/*
 * Acts on users with direct SQL: it writes the password column from the current data, and on
 * delete marks the matching employees as deleted.
 */
package com.lc.ibps.org.party.domain;

import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.PartyUserRepository;

public class PartyUser extends AbstractDomain<PartyUserPo> {

	public PartyUser(PartyUserRepository repository, PartyUserPo data) {
		super(repository, data);
	}

	/** Stores the user's password as it stands (already hashed). */
	public void updatePassword() {
		repository.getJdbcTemplate().update("UPDATE IBPS_PARTY_USER SET PASSWORD_ = ? WHERE ID_ = ?", data.getPassword(), data.getId());
	}

	/** Marks the users' employees deleted; their rows stay. */
	@Override
	public void deleteByIds(String... ids) {
		// Each user id is used as its employee's id, and no user row is removed.
		for (String id : ids) {
			repository.getJdbcTemplate().update("UPDATE IBPS_PARTY_EMPLOYEE SET STATUS_ = ? WHERE ID_ = ?", UserStatus.DELETED.getValue(), id);
		}
	}
}
