/*
 * Checks the relation lookups against one orgManager row inserted with jdbcTemplate. An exact
 * match on main party, sub party and biz returns that row, the known biz "under" returns null
 * data, and the unknown biz "friend" returns the relation error code. isOrgManager is true for the
 * row's sub party and false for its main party.
 */
package com.lc.ibps.org.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class PartyRelProviderTest extends ApiTest {

	@Test
	void relationsByBusinessTypeAndOrgManagers() throws Exception {
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_REL (ID_, MAIN_PID_, SUB_PID_, BIZ_) VALUES ('rel1', 'org-r', 'boss', 'orgManager')");
		assertEquals("rel1", at(get("/party/rel/getByMainIdSubIdBiz", "mainPid", "org-r", "subPid", "boss", "biz", "orgManager"), "data.id"));
		assertEquals(null, get("/party/rel/getByMainIdSubIdBiz", "mainPid", "org-r", "subPid", "boss", "biz", "under").get("data"));
		assertEquals(StateEnum.ERROR_RELATION.getCode(),
				get("/party/rel/getByMainIdSubIdBiz", "mainPid", "org-r", "subPid", "boss", "biz", "friend").get("state"));
		assertEquals(true, get("/party/rel/isOrgManager", "userId", "boss").get("data"));
		assertEquals(false, get("/party/rel/isOrgManager", "userId", "org-r").get("data"));
	}
}
