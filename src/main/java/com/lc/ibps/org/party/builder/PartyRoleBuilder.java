package com.lc.ibps.org.party.builder;

import java.util.List;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;

public class PartyRoleBuilder {

	/** Sets how each employee holds the role: 自有 when given to it directly, else 其他. */
	public static List<PartyEmployeePo> buildPartyEmployeeSource(List<PartyEmployeePo> list, String roleId) {
		PartyEmployeeRepository repository = AppUtil.getBean(PartyEmployeeRepository.class);
		for (PartyEmployeePo po : list) {
			// One COUNT query per employee. Only a direct row for this role in
			// IBPS_PARTY_USER_ROLE gives 自有.
			po.setSource(repository.getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM IBPS_PARTY_USER_ROLE WHERE USER_ID_ = ? AND ROLE_ID_ = ?",
					Integer.class, po.getId(), roleId) > 0 ? "自有" : "其他");
		}
		return list;
	}
}
