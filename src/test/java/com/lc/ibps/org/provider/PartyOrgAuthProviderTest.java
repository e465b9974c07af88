/*
 * Checks that the org authorization endpoints allow one record per manager and org pair. A second
 * create for mgr1 and org-a is refused with the org-auth error code, while resaving with the
 * existing id passes. The record is then read by id, by query and through the current user, and
 * finally removed.
 */
package com.lc.ibps.org.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class PartyOrgAuthProviderTest extends ApiTest {

	@Test
	void oneRightPerManagerAndOrg() throws Exception {
		String id = (String) at(post("/party/orgAuth/save", Map.of("managerID", "mgr1", "orgID", "org-a")), "variables.id");
		assertEquals(StateEnum.ERROR_ORGAUTH.getCode(), post("/party/orgAuth/save", Map.of("managerID", "mgr1", "orgID", "org-a")).get("state"));
		assertEquals(200, post("/party/orgAuth/save", Map.of("id", id, "managerID", "mgr1", "orgID", "org-a")).get("state"));
		assertEquals("org-a", at(get("/party/orgAuth/get", "orgAuthId", id), "data.orgID"));
		assertEquals(1, at(post("/party/orgAuth/query", request("Q^MANAGER_ID_^EQ", "mgr1")), "data.totalCount"));

		// The current-user lookup finds records whose manager is currentUser. With currentUser
		// cleared it returns an empty list rather than an error.
		currentUser = "mgr1";
		assertEquals(id, at(get("/party/orgAuth/findByCurrentUserId"), "data.0.id"));
		currentUser = null;
		assertEquals(List.of(), get("/party/orgAuth/findByCurrentUserId").get("data"));

		assertEquals(200, post("/party/orgAuth/remove", null, "orgAuthIds", id).get("state"));
		assertEquals(null, get("/party/orgAuth/get", "orgAuthId", id).get("data"));
	}
}
