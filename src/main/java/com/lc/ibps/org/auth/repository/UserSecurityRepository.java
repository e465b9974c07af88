/*
 * Stores account security settings in IBPS_ORG_USER_SECURITY and picks out the default row, the
 * one whose IS_DEFAULT_ is Y.
 */
package com.lc.ibps.org.auth.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.auth.persistence.entity.UserSecurityPo;

@Repository
public class UserSecurityRepository extends AbstractRepository<UserSecurityPo> {

	public UserSecurityRepository() {
		super(UserSecurityPo.class, "IBPS_ORG_USER_SECURITY");
	}

	/** The default settings; null when there are none. */
	public UserSecurityPo getDefaultUserSecurity() {
		// The query does not limit how many rows are marked Y, so with several defaults the row
		// returned depends on how AbstractRepository.one handles them.
		return one("SELECT * FROM IBPS_ORG_USER_SECURITY WHERE IS_DEFAULT_ = 'Y'");
	}
}
