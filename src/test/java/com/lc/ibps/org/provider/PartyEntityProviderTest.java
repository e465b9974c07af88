/*
 * Checks the party entity lookups against a fresh set of parties built before every test. There
 * are three nested orgs and two positions, one assigned to the middle org and one to the lowest.
 * An employee in the middle org holds both positions. A static counter gives every alias a
 * per-test prefix, so rows left by earlier tests in the same database do not clash. The tests
 * query by id, alias, user, attribute and tree, and check the translation of party ids into
 * employees for tasks.
 */
package com.lc.ibps.org.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class PartyEntityProviderTest extends ApiTest {

	/**
	 * Static, so it survives JUnit creating a new instance for each test. Each setup increments it
	 * to form the alias prefix: first e1-top, then e2-top.
	 */
	private static int run;
	private String top;
	private String mid;
	private String low;
	private String emp;
	private String posA;
	private String posB;

	/**
	 * Collects the id of each node under data in response order, so assertions also check
	 * ordering. Unlike the inherited helper, it takes the whole response.
	 */
	@SuppressWarnings("unchecked")
	private static List<String> ids(Map<String, Object> result) {
		List<String> ids = new ArrayList<>();
		for (Map<String, Object> node : (List<Map<String, Object>>) result.get("data")) {
			ids.add((String) node.get("id"));
		}
		return ids;
	}

	@BeforeEach
	void parties() throws Exception {
		String n = "e" + (++run);
		top = org("Top", n + "-top", "");
		mid = org("Mid", n + "-mid", top);
		low = org("Low", n + "-low", mid);
		posA = position("Clerk", n + "-pa", "");
		posB = position("Chief", n + "-pb", "");
		// posA goes to mid and posB to low. The position tree checks rely on this split.
		post("/party/position/assignOrg", null, "orgId", mid, "positionIds", posA);
		post("/party/position/assignOrg", null, "orgId", low, "positionIds", posB);
		emp = n + "-u";
		employee(emp, "Eve", mid, posA + "," + posB);
	}

	@Test
	void lookupsByIdAliasAndPath() throws Exception {
		String alias = at(get("/party/entity/getByIdPartyType", "entityId", low, "partyType", "org"), "data.alias").toString();
		// Asking for the org's id under the position type returns null data.
		assertEquals(null, get("/party/entity/getByIdPartyType", "entityId", low, "partyType", "position").get("data"));
		assertEquals(low, at(get("/party/entity/getByAlias", "alias", alias), "data.id"));
		assertEquals(low, at(get("/party/entity/getByAliasPartyType", "alias", alias, "partyType", "org"), "data.id"));
		assertEquals(List.of(top, low), ids(post("/party/entity/findByIds", Map.of("ids", List.of(top, low)))));
		// An alias with no match is skipped rather than causing an error.
		assertEquals(List.of(low), ids(post("/party/entity/findByAliasPartyType", Map.of("keys", List.of("none", alias), "partyType", "org"))));
		assertTrue(ids(get("/party/entity/findAll")).containsAll(List.of(top, mid, low, emp)));

		String topAlias = at(get("/party/entity/getByIdPartyType", "entityId", top), "data.alias").toString();
		assertEquals(List.of(mid), ids(get("/party/entity/findChildren", "alias", topAlias, "partyType", "org")));
		assertEquals(List.of(mid, low), ids(get("/party/entity/findChildren", "alias", topAlias, "partyType", "org", "descendants", "true")));
		// findParents lists the ancestors nearest first.
		assertEquals(List.of(mid, top), ids(get("/party/entity/findParents", "alias", alias, "partyType", "org")));
		assertEquals(mid, at(get("/party/entity/getDirectParent", "alias", alias, "partyType", "org"), "data.id"));
		// For type user the names are joined with a comma. For type org an unknown id stays in the
		// id list but adds no name.
		assertEquals(Map.of("id", List.of(top, low), "name", "Top,Low"), get("/party/entity/getSelectorInfo", "entityIds", top + "," + low, "type", "user").get("data"));
		assertEquals(Map.of("id", List.of(top, "gone"), "name", "Top"), get("/party/entity/getSelectorInfo", "entityIds", top + ",gone", "type", "org").get("data"));
	}

	@Test
	void partiesOfAUser() throws Exception {
		// An orgManager relation adds low to emp's parties. Excluding that relation leaves mid and
		// the two positions.
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_REL (ID_, MAIN_PID_, SUB_PID_, BIZ_) VALUES (?, ?, ?, 'orgManager')", emp + "r", low, emp);
		assertEquals(List.of(low, mid, posA, posB), ids(get("/party/entity/findByUserId", "userId", emp)));
		assertEquals(List.of(mid, posA, posB), ids(get("/party/entity/findByUserIdExceptRel", "userId", emp, "exceptPartyRel", "orgManager")));
		assertEquals(List.of(low, mid, posA, posB), ids(get("/party/entity/findByAccount", "account", "acc-" + emp)));
		assertEquals(List.of(posA, posB), ids(get("/party/entity/findByUserIdPartyType", "userId", emp, "partyType", "position")));
		// role and group are not accepted types here, and both give the entity error state.
		assertEquals(StateEnum.ERROR_ENTITY.getCode(), get("/party/entity/findByUserIdPartyType", "userId", emp, "partyType", "role").get("state"));
		assertEquals(StateEnum.ERROR_ENTITY.getCode(), get("/party/entity/findByUserIdPartyType", "userId", emp, "partyType", "group").get("state"));
	}

	@Test
	void treesOfOrgsAndPositions() throws Exception {
		assertTrue(ids(get("/party/entity/findTreeByType", "partyType", "org")).containsAll(List.of(top, mid, low)));
		assertEquals(List.of(top, mid, low), ids(get("/party/entity/findOrgTreeByPid", "orgIds", top + "," + mid)));
		// entityIds narrows the tree to the listed ids.
		assertEquals(List.of(mid), ids(get("/party/entity/findOrgTreeByPid", "orgIds", top, "entityIds", mid)));
		assertEquals(List.of(posA), ids(get("/party/entity/findPositionTreeByOid", "orgId", mid, "entityIds", posA + "," + posB)));
		assertEquals(List.of(posB), ids(post("/party/entity/findPosTreeData", request("orgId", low))));
		assertEquals(List.of(posA, posB), ids(post("/party/entity/findPosTreeData", request("type", "3", "partyId", posA + "," + posB))));

		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR (ID_, KEY_, PARTY_TYPE_) VALUES (?, 'duty', 'position')", emp + "a");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR_VALUE (ID_, ATTR_ID_, PARTY_ID_, VALUE_) VALUES (?, ?, ?, 'sign')", emp + "v", emp + "a", posB);
		// Type 1 filters by attribute value, and only posB holds 'sign'.
		assertEquals(List.of(posB), ids(post("/party/entity/findPosTreeData", request("type", "1", "QA^duty", "sign"))));
		assertEquals(List.of(), ids(post("/party/entity/findPosTreeData", request("type", "1", "QA^duty", "none"))));

		// Type 2 works from the current user, so emp is set first. After posA is moved under posB,
		// includeSub returns posB followed by posA.
		currentUser = emp;
		assertEquals(List.of(posA, posB), ids(post("/party/entity/findPosTreeData", request("type", "2"))));
		post("/party/position/saveMove", null, "positionId", posA, "destinationId", posB);
		assertEquals(List.of(posB, posA), ids(post("/party/entity/findPosTreeData", request("type", "2", "includeSub", "true"))));
	}

	@Test
	void entitiesSavedWithAttributesMatchedAndRemoved() throws Exception {
		String id = (String) at(post("/party/entity/save", Map.of("name", "Free", "alias", emp + "-free", "partyType", "employee")), "variables.id");
		// A saved entity with no parent gets parentId '0'.
		assertEquals("0", at(get("/party/entity/getByIdPartyType", "entityId", id), "data.parentId"));
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR (ID_, KEY_, PARTY_TYPE_) VALUES (?, ?, 'employee')", emp + "k1", emp + "k1");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR (ID_, KEY_, PARTY_TYPE_) VALUES (?, ?, 'employee')", emp + "k2", emp + "k2");
		post("/party/entity/addAttr", Map.of("entityId", id, "attrValueVoList", List.of(Map.of("attrId", emp + "k1", "value", "x"), Map.of("attrId", emp + "k2", "value", "y"))));
		post("/party/entity/addAttr", Map.of("entityId", emp, "attrValueVoList", List.of(Map.of("attrId", emp + "k1", "value", "x"))));

		// All QA^ conditions must match, and only the new entity holds both values.
		assertEquals(List.of(id), post("/party/entity/findByAttrKeyValue", request("QA^" + emp + "k1", "x", "QA^" + emp + "k2", "y")).get("data"));
		assertEquals(List.of(emp, id), post("/party/entity/findByAttrKeyValue", request("QA^" + emp + "k1", "x")).get("data"));
		// A HashMap is used because Map.of rejects null values. Sending a null list clears emp's
		// values, so afterwards only the new entity matches k1.
		Map<String, Object> noValues = new java.util.HashMap<>(Map.of("entityId", emp));
		noValues.put("attrValueVoList", null);
		assertEquals(200, post("/party/entity/addAttr", noValues).get("state"));
		assertEquals(List.of(id), post("/party/entity/findByAttrKeyValue", request("QA^" + emp + "k1", "x")).get("data"));
		assertEquals(200, post("/party/entity/remove", null, "entityIds", id).get("state"));
		assertEquals(null, get("/party/entity/getByIdPartyType", "entityId", id).get("data"));
	}

	@Test
	void transTurnsPartiesIntoTypeNamesAndEmployees() throws Exception {
		// Each task maps party ids to their types. The org and the position both resolve to
		// employee Eve, and the missing group adds no employee.
		Map<String, Object> task = Map.of("taskId", "t1", "transMap", Map.of(mid, "org", posB, "position", "no-group", "group"));
		Map<String, Object> result = post("/party/entity/trans", Map.of("trans", List.of(task)));
		assertEquals("t1", at(result, "data.trans.0.taskId"));
		assertEquals(List.of(emp), at(result, "data.trans.0.ids"));
		assertEquals(List.of("Eve"), at(result, "data.trans.0.names"));
		// Each entry in typeNames is a party name followed by its type label in parentheses.
		assertTrue(((List<?>) at(result, "data.trans.0.typeNames")).containsAll(List.of("Mid(组织)", "Chief(岗位)")));
	}
}
