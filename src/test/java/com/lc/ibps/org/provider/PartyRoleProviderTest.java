/*
 * Tests the role endpoints in two flows. The first saves roles with and without a subsystem, gives
 * one to an employee, and checks the lookups and current-user queries. It also checks that a role
 * with users cannot be removed until those users are removed. The second gives roles to orgs and
 * positions and checks how queries merge inherited roles, label each role's source and nest roles
 * under subsystem nodes. Subsystem and org auth rows come straight from jdbcTemplate.
 */
package com.lc.ibps.org.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class PartyRoleProviderTest extends ApiTest {

	/**
	 * A HashMap is used because Map.of rejects null values, and systemId may be null.
	 */
	private String role(String name, String alias, String systemId) throws Exception {
		Map<String, Object> role = new java.util.HashMap<>(Map.of("name", name, "roleAlias", alias));
		role.put("subSystemId", systemId);
		return (String) at(post("/party/role/save", role), "variables.id");
	}

	@Test
	void rolesAreSavedGivenToUsersAndRemoved() throws Exception {
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_SUBSYSTEM (ID_, NAME_, ALIAS_) VALUES ('rs-sys', 'Office', 'office')");
		String admin = role("Admin", "r-admin", "rs-sys");
		String guest = role("Guest", "r-guest", null);
		assertEquals(StateEnum.ERROR_ROLE.getCode(), post("/party/role/save", Map.of("name", "Copy", "roleAlias", "r-admin")).get("state"));
		// get reports the role's subsystem under variables.systemId, and a role without one still
		// loads with state 200.
		assertEquals("rs-sys", at(get("/party/role/get", "roleId", admin), "variables.systemId"));
		assertEquals(200, get("/party/role/get", "roleId", guest).get("state"));
		assertEquals(admin, at(get("/party/role/getByAlias", "roleAlias", "r-admin"), "data.id"));
		// getByAlias finds r-admin but answers r-guest, saved without a subsystem, with the role
		// error code.
		assertEquals(StateEnum.ERROR_ROLE.getCode(), get("/party/role/getByAlias", "roleAlias", "r-guest").get("state"));

		employee("re1", "Rita", null, null);
		post("/party/role/addUser", null, "roleId", admin, "userIds", "re1");
		assertEquals(List.of(admin), ids(get("/party/role/findAssignedByUserId", "userId", "re1").get("data")));
		// Roles the user does not hold yet, such as Guest, are offered as assignable.
		assertTrue(ids(get("/party/role/findCanBeAssignedByUserId", "userId", "re1").get("data")).contains(guest));
		assertEquals("Office", at(get("/party/role/findByUserId", "userId", "re1"), "data.0.subSystemName"));
		currentUser = "re1";
		assertEquals(List.of(admin), ids(get("/party/role/findByUserId").get("data")));
		// With re1 as current user, type 2 returns re1's roles. Type 3 with partyId Guest returns
		// Guest.
		assertEquals(List.of(admin), ids(at(post("/party/role/query", request("type", "2")), "data.dataResult")));
		assertEquals(List.of(guest), ids(at(post("/party/role/query", request("type", "3", "partyId", guest)), "data.dataResult")));

		// Admin cannot be removed while re1 holds it, but can be removed once removeUser has taken
		// re1 off.
		assertEquals(StateEnum.ERROR_ROLE.getCode(), post("/party/role/remove", null, "roleIds", admin).get("state"));
		post("/party/role/removeUser", null, "roleId", admin, "userIds", "re1");
		assertEquals(200, post("/party/role/remove", null, "roleIds", admin).get("state"));
		assertEquals(null, get("/party/role/get", "roleId", admin).get("data"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void rolesOfOrgsPositionsAndSystems() throws Exception {
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_SUBSYSTEM (ID_, NAME_, ALIAS_) VALUES ('ro-sys', 'Finance', 'finance')");
		String a = role("A", "ro-a", "ro-sys");
		String b = role("B", "ro-b", "ro-sys");
		String c = role("C", "ro-c", null);
		String top = org("RTop", "ro-top", "");
		String org = org("ROrg", "ro-org", top);
		String pos = position("RPos", "ro-pos", "");
		// Top gets A, Org (a child of Top) gets B, and Pos, placed in Org, gets C.
		post("/party/org/assignRole", null, "orgId", top, "roleIds", a);
		post("/party/org/assignRole", null, "orgId", org, "roleIds", b);
		post("/party/position/assignOrg", null, "orgId", org, "positionIds", pos);
		post("/party/position/assignRole", null, "positionId", pos, "roleIds", c);

		// By org, roles include those of ancestor orgs, giving A and then B. By position, the
		// result is the org's B plus the position's own C, without Top's A.
		assertEquals(List.of(a, b), ids(at(post("/party/role/queryByOrgId", request("orgId", org)), "data.dataResult")));
		assertEquals(List.of(b, c), ids(at(post("/party/role/queryByPositionId", request("positionId", pos)), "data.dataResult")));
		// With roleIds a,b and relRoles b,c the result is a, b, c. A, only in roleIds, gets the
		// first label and canDelete false. C, only in relRoles, gets the other label and canDelete
		// true. B, in both, gets both labels joined by a comma, relRoles' label first, and
		// canDelete true.
		Map<String, Object> bySys = post("/party/role/queryWithSysByIds", request("roleIds", a + "," + b, "relRoles", b + "," + c));
		assertEquals(List.of(a, b, c), ids(at(bySys, "data.dataResult")));
		assertEquals(List.of("组织", "自有,组织", "自有"), List.of(at(bySys, "data.dataResult.0.source"), at(bySys, "data.dataResult.1.source"), at(bySys, "data.dataResult.2.source")));
		assertEquals(List.of(false, true, true), List.of(at(bySys, "data.dataResult.0.canDelete"), at(bySys, "data.dataResult.1.canDelete"), at(bySys, "data.dataResult.2.canDelete")));
		// Passing roleIds a leaves A out of the ro-sys results, leaving only B.
		assertEquals(List.of(b), ids(at(post("/party/role/queryWithSysBySysId", request("Q^SUB_SYSTEM_ID_^EQ", "ro-sys", "roleIds", a)), "data.dataResult")));
		// With only positionId the result is Pos's own C. With orgId and roleIds a, A carries a
		// third source label.
		assertEquals(List.of(c), ids(get("/party/role/findWithSysByIds", "positionId", pos).get("data")));
		assertEquals("其他", at(get("/party/role/findWithSysByIds", "orgId", org, "roleIds", a), "data.0.source"));
		// D is saved as a child of A. queryWithSys returns a flat node list in which the subsystem
		// node comes before A, A's parentId is the subsystem id and D's parentId is A.
		String d = (String) at(post("/party/role/save", Map.of("name", "D", "roleAlias", "ro-d", "subSystemId", "ro-sys", "parentId", a)), "variables.id");
		List<Map<String, Object>> nodes = (List<Map<String, Object>>) post("/party/role/queryWithSys", request()).get("data");
		List<String> tree = ids(nodes);
		assertTrue(tree.indexOf("ro-sys") >= 0 && tree.indexOf("ro-sys") < tree.indexOf(a));
		assertEquals(List.of("ro-sys", a), List.of(nodes.get(tree.indexOf(a)).get("parentId"), nodes.get(tree.indexOf(d)).get("parentId")));

		employee("ro-mgr", "Max", null, null);
		// ro-mgr holds auth on both Top and Org. As current user, queryWithGrade for Org or for
		// Pos returns only A.
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ORG_AUTH (ID_, MANAGER_ID_, ORG_ID_) VALUES ('ro-auth1', 'ro-mgr', ?)", top);
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ORG_AUTH (ID_, MANAGER_ID_, ORG_ID_) VALUES ('ro-auth2', 'ro-mgr', ?)", org);
		currentUser = "ro-mgr";
		assertEquals(List.of(a), ids(at(post("/party/role/queryWithGrade", request("partyType", "org", "partyId", org)), "data.dataResult")));
		assertEquals(List.of(a), ids(at(post("/party/role/queryWithGrade", request("partyType", "position", "partyId", pos)), "data.dataResult")));
	}
}
