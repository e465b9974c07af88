/*
 * Covers the position endpoints in two flows. The first builds a small position tree with the
 * inherited position helper, then attaches positions to an org, to roles and to new parents, and
 * checks parentId, path, sn and the removal rules. The second seeds levels, relation rows and an
 * employee holding two positions, then checks each read and lookup endpoint against those rows.
 * Level rows, LEVEL_ID_ links and relations are written with jdbcTemplate.
 */
package com.lc.ibps.org.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class PartyPositionProviderTest extends ApiTest {

	@Test
	void positionsAreSavedAssignedMovedAndRemoved() throws Exception {
		String org = org("PosOrg", "p-org", "");
		String head = position("Head", "p-head", "");
		String clerk = position("Clerk", "p-clerk", head);
		String spare = position("Spare", "p-spare", "");
		// As with orgs, a top-level position stores parentId "0".
		assertEquals("0", at(get("/party/position/get", "positionId", head), "data.parentId"));
		// A new position reusing the alias p-head is refused with the position error code.
		assertEquals(StateEnum.ERROR_POSITION.getCode(), post("/party/position/save", Map.of("name", "Copy", "posAlias", "p-head")).get("state"));

		// Both Head and Clerk get the org. removeOrg then clears only Clerk's, so queryOrgIsNull,
		// limited to those two ids, returns just Clerk.
		post("/party/position/assignOrg", null, "orgId", org, "positionIds", head + "," + clerk);
		assertEquals(org, at(get("/party/position/get", "positionId", clerk), "data.orgID"));
		post("/party/position/removeOrg", null, "positionIds", clerk);
		assertEquals(List.of(clerk), ids(at(post("/party/position/queryOrgIsNull", request("Q^ID_^IN", head + "," + clerk)), "data.dataResult")));

		post("/party/position/assignRole", null, "positionId", head, "roleIds", "r1,r2");
		post("/party/position/removeRole", null, "positionId", head, "roleIds", "r1");
		// After r1 and r2 are assigned and r1 is removed, relRoles holds only "r2".
		assertEquals("r2", at(get("/party/position/get", "positionId", head), "data.relRoles"));

		// Moving Spare under Head gives the path head.spare. Resaving Clerk with parentId Spare
		// then gives head.spare.clerk, so saving with a new parent rebuilds the path from that
		// parent's chain.
		post("/party/position/saveMove", null, "positionId", spare, "destinationId", head);
		assertEquals(head + "." + spare, at(get("/party/entity/getByIdPartyType", "entityId", spare), "data.path"));
		post("/party/position/save", Map.of("id", clerk, "name", "Clerk", "posAlias", "p-clerk", "parentId", spare));
		assertEquals(head + "." + spare + "." + clerk, at(get("/party/entity/getByIdPartyType", "entityId", clerk), "data.path"));
		// Spare comes first and Clerk second in the sort list, so Clerk's sn is 2.
		post("/party/position/saveSort", null, "positionIds", spare + "," + clerk);
		assertEquals(2, at(get("/party/position/get", "positionId", clerk), "data.sn"));

		// Head and Spare are both refused, and each still has a child position, Spare also holding
		// employee pe1. The leaf Clerk is removed, and get then returns null data.
		assertEquals(StateEnum.ERROR_POSITION.getCode(), post("/party/position/remove", null, "positionIds", head).get("state"));
		employee("pe1", "Pat", null, spare);
		assertEquals(StateEnum.ERROR_POSITION.getCode(), post("/party/position/remove", null, "positionIds", spare).get("state"));
		assertEquals(200, post("/party/position/remove", null, "positionIds", clerk).get("state"));
		assertEquals(null, get("/party/position/get", "positionId", clerk).get("data"));
	}

	@Test
	void positionsWithOrgsLevelsAndEmployees() throws Exception {
		String top = org("QTop", "q-top", "");
		String org = org("QOrg", "q-org", top);
		// Main gets the position level "senior" (4) and QOrg gets the org level "branch" (2). load
		// reports the org's level under variables.level, while queryWithOrg reports Main's own 4.
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_LEVEL (ID_, TYPE_, NAME_, LEVEL_) VALUES ('q-lv', 'position', 'senior', 4)");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_LEVEL (ID_, TYPE_, NAME_, LEVEL_) VALUES ('q-olv', 'org', 'branch', 2)");
		jdbcTemplate.update("UPDATE IBPS_PARTY_ORG SET LEVEL_ID_ = 'q-olv' WHERE ID_ = ?", org);
		String main = position("Main", "q-main", "");
		String side = position("Side", "q-side", "");
		post("/party/position/assignOrg", null, "orgId", org, "positionIds", main + "," + side);
		jdbcTemplate.update("UPDATE IBPS_PARTY_POSITION SET LEVEL_ID_ = 'q-lv' WHERE ID_ = ?", main);
		employee("qe1", "Quinn", org, main + "," + side);
		// These rows mark Main as qe1's mainPost and Side as principal, which the flag queries and
		// isMorP read.
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_REL (ID_, MAIN_PID_, SUB_PID_, BIZ_) VALUES ('q-r1', ?, 'qe1', 'mainPost')", main);
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_REL (ID_, MAIN_PID_, SUB_PID_, BIZ_) VALUES ('q-r2', ?, 'qe1', 'principal')", side);

		assertEquals(1, at(post("/party/position/query", request("Q^POS_ALIAS_^EQ", "q-main")), "data.totalCount"));
		Map<String, Object> withOrg = post("/party/position/queryWithOrg", request("Q^ID_^EQ", main));
		assertEquals("QOrg", at(withOrg, "data.dataResult.0.orgName"));
		assertEquals(4, at(withOrg, "data.dataResult.0.level"));
		Map<String, Object> flagged = post("/party/position/queryWithOrgByIds", request("positionIds", main + "," + side, "employeeId", "qe1"));
		// For Main the flags are isMainPost "Y" and isPrincipal "N", and findWithOrgByIds marks
		// Side, at index 1, as principal.
		assertEquals(List.of("Y", "N"), List.of(at(flagged, "data.dataResult.0.isMainPost"), at(flagged, "data.dataResult.0.isPrincipal")));
		assertEquals("Y", at(get("/party/position/findWithOrgByIds", "positionIds", main + "," + side, "employeeId", "qe1"), "data.1.isPrincipal"));
		// findByIds gives orgName as the full name path QTop/QOrg, whereas queryWithOrg and
		// queryWithLevelByOrgId give the bare QOrg.
		assertEquals("QTop/QOrg", at(get("/party/position/findByIds", "positionIds", side), "data.0.orgName"));
		assertEquals("QOrg", at(post("/party/position/queryWithLevelByOrgId", request("Q^ORG_ID_^EQ", org)), "data.dataResult.0.orgName"));
		assertTrue(ids(get("/party/position/findAll").get("data")).containsAll(List.of(main, side)));
		Map<String, Object> loaded = get("/party/position/load", "positionId", main);
		assertEquals(org, at(loaded, "variables.partyOrg.id"));
		assertEquals("branch", at(loaded, "variables.level.name"));

		// Lookups by account and by user id both return Main, then Side.
		assertEquals(List.of(main, side), ids(get("/party/position/findByUserAccount", "account", "acc-qe1").get("data")));
		assertEquals(List.of(main, side), ids(get("/party/position/findByUserId", "userId", "qe1").get("data")));
		assertEquals(main, at(get("/party/position/getMainPostByUserId", "userId", "qe1"), "data.id"));
		// isMorP checks the given biz against the relation rows: principal on Side is true and
		// mainPost on Side is false. An unrecognised biz such as "boss" returns the position error
		// code instead of false.
		assertEquals(true, get("/party/position/isMorP", "userId", "qe1", "positionId", side, "biz", "principal").get("data"));
		assertEquals(false, get("/party/position/isMorP", "userId", "qe1", "positionId", side, "biz", "mainPost").get("data"));
		assertEquals(StateEnum.ERROR_POSITION.getCode(), get("/party/position/isMorP", "userId", "qe1", "positionId", side, "biz", "boss").get("state"));
		assertEquals(List.of(main), ids(get("/party/position/findByLevelIds", "levelIds", "q-lv").get("data")));
		assertEquals(side, at(get("/party/position/getByAlias", "posAlias", "q-side"), "data.id"));
	}
}
