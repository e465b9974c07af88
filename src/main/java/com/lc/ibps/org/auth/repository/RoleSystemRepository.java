/*
 * Reads the subsystem link of one role by joining the role table to the subsystem table on the
 * role's SUB_SYSTEM_ID_. The aliased columns are mapped onto RoleSystemPo through
 * AbstractRepository.mapper.
 */
package com.lc.ibps.org.auth.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.auth.persistence.entity.RoleSystemPo;

@Repository
public class RoleSystemRepository {

	@Resource
	private JdbcTemplate jdbcTemplate;

	/** The role's subsystem link; null when the role has none. */
	public RoleSystemPo getByRoleId(String roleId) {
		List<RoleSystemPo> list = jdbcTemplate.query("SELECT R.ID_ AS ROLE_ID_, S.ID_ AS SYSTEM_ID_, S.NAME_ AS SYSTEM_NAME_"
				+ " FROM IBPS_PARTY_ROLE R JOIN IBPS_AUTH_SUBSYSTEM S ON S.ID_ = R.SUB_SYSTEM_ID_ WHERE R.ID_ = ?",
				AbstractRepository.mapper(RoleSystemPo.class), roleId);
		// The inner join yields no row for a role without a subsystem or without a matching
		// subsystem row, and the list is then empty. When rows exist, only the first is used.
		return list.isEmpty() ? null : list.get(0);
	}
}
