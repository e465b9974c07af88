/*
 * Covers the user endpoints in four tests. They cover selector queries by org, position, role and
 * group; lookups through relation rows, party membership and attributes; finding a manager by
 * walking up an org path; and account reads, password changes and removal. Orgs, positions and
 * employees come from inherited helpers, while relations, roles, groups, auth, attributes and
 * passwords are set with jdbcTemplate. Password checks compare the stored column with
 * EncryptUtil.encryptSha256 of the expected plain text.
 */
package com.lc.ibps.org.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.encrypt.EncryptUtil;

class PartyUserProviderTest extends ApiTest {

	/**
	 * The row id is main, sub and biz concatenated, so each distinct triple used here gets its own
	 * id.
	 */
	private void rel(String main, String sub, String biz) {
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_REL (ID_, MAIN_PID_, SUB_PID_, BIZ_) VALUES (?, ?, ?, ?)", main + sub + biz, main, sub, biz);
	}

	/**
	 * Posts a query built from params and returns the ids of the page's dataResult rows in
	 * response order.
	 */
	private List<String> page(String url, String... params) throws Exception {
		return ids(at(post(url, request(params)), "data.dataResult"));
	}

	/**
	 * Reads the stored PASSWORD_ hash straight from the table. queryForObject throws if the user
	 * row is missing.
	 */
	private String password(String id) {
		return jdbcTemplate.queryForObject("SELECT PASSWORD_ FROM IBPS_PARTY_USER WHERE ID_ = ?", String.class, id);
	}

	@Test
	void selectorsByOrgPositionRoleAndGroup() throws Exception {
		String top = org("UTop", "us-top", "");
		String sub = org("USub", "us-sub", top);
		String pos = position("UPos", "us-pos", "");
		employee("us1", "Una", top, pos);
		employee("us2", "Uli", sub, null);
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_USER_ROLE (ID_, USER_ID_, ROLE_ID_) VALUES ('us-ur', 'us2', 'us-role')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_USER_GROUP (ID_, USER_ID_, GROUP_ID_) VALUES ('us-ug1', 'us1', 'us-g1')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_USER_GROUP (ID_, USER_ID_, GROUP_ID_) VALUES ('us-ug2', 'us2', 'us-g2')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ORG_AUTH (ID_, MANAGER_ID_, ORG_ID_) VALUES ('us-auth', 'us1', ?)", sub);
		// Current user us1 is in Top, holds Pos, belongs to group us-g1 and has auth on Sub, where
		// us2 works.
		currentUser = "us1";

		assertEquals("Una", at(post("/party/user/query", request("Q^ID_^EQ", "us1")), "data.dataResult.0.name"));
		// As exercised, type 1 with orgId Top returns us1, type 2 returns the current user's org
		// (us1), type 4 returns users of authorised orgs (us2 in Sub), and type 5 returns both.
		// Adding showType 1 with ids us1 leaves us1 out.
		assertEquals(List.of("us1"), page("/party/user/query4Org", "type", "1", "orgId", top));
		assertEquals(List.of("us1"), page("/party/user/query4Org", "type", "2"));
		assertEquals(List.of("us2"), page("/party/user/query4Org", "type", "4"));
		assertEquals(List.of("us1", "us2"), page("/party/user/query4Org", "type", "5"));
		assertEquals(List.of("us2"), page("/party/user/query4Org", "type", "5", "showType", "1", "ids", "us1"));
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR (ID_, KEY_, PARTY_TYPE_) VALUES ('us-attr', 'us_lang', 'employee')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR_VALUE (ID_, ATTR_ID_, PARTY_ID_, VALUE_) VALUES ('us-v', 'us-attr', 'us2', 'de')");
		// An attribute filter on us_lang keeps only us2 for "de", while "fr" leaves data null
		// instead of an empty list.
		assertEquals(List.of("us2"), page("/party/user/query4Org", "type", "5", "QA^us_lang", "de"));
		assertEquals(null, post("/party/user/query4Org", request("type", "5", "QA^us_lang", "fr")).get("data"));

		assertEquals(List.of("us1"), page("/party/user/query4Position", "positionId", pos));
		assertEquals(List.of("us2"), page("/party/user/query4Role", "roleId", "us-role"));
		assertEquals(List.of("us1"), page("/party/user/query4Group", "groupId", "us-g1"));
		// groupId takes a comma list, and two groups return both members.
		assertEquals(List.of("us1", "us2"), page("/party/user/query4Group", "groupId", "us-g1,us-g2"));
	}

	@Test
	void usersByRelationsPartiesAndAttributes() throws Exception {
		String top = org("RTop", "ur-top", "");
		String mid = org("RMid", "ur-mid", top);
		String low = org("RLow", "ur-low", mid);
		employee("ur-boss", "Boss", top, null);
		employee("ur-mid", "Mid", mid, null);
		employee("ur-lead", "Lead", low, null);
		employee("ur-low", "Low", low, null);
		// ur-mid manages RMid, ur-lead manages RLow, and ur-low is linked under ur-boss.
		rel(mid, "ur-mid", "orgManager");
		rel(low, "ur-lead", "orgManager");
		rel("ur-boss", "ur-low", "under");

		// From ur-low, relLevel 0 gives the manager of its own org, ur-lead, and pattern up gives
		// the manager of RMid above, ur-mid. From ur-mid, pattern down gives the manager of RLow,
		// ur-lead.
		assertEquals(List.of("ur-lead"), ids(get("/party/user/findSupOrSubByUserId", "userId", "ur-low", "relLevel", "0").get("data")));
		assertEquals(List.of("ur-mid"), ids(get("/party/user/findSupOrSubByUserId", "userId", "ur-low", "pattern", "up").get("data")));
		assertEquals(List.of("ur-lead"), ids(get("/party/user/findSupOrSubByUserId", "userId", "ur-mid", "pattern", "down").get("data")));
		assertEquals(List.of("ur-mid"), ids(get("/party/user/findSupOrSubUserByUserId", "userId", "ur-low", "pattern", "up").get("data")));
		// The value ur-low is RLow's alias as well as an employee id. slaveDefault returns both
		// RLow members, and orgManager returns only ur-lead. The alias list gives RLow's and
		// RMid's managers.
		assertEquals(List.of("ur-lead", "ur-low"), ids(get("/party/user/findByPartyRelation", "account", "ur-low", "partyType", "org", "partyRelType", "slaveDefault").get("data")));
		assertEquals(List.of("ur-lead"), ids(get("/party/user/findByPartyRelation", "account", "ur-low", "partyType", "org", "partyRelType", "orgManager").get("data")));
		assertEquals(List.of("ur-lead", "ur-mid"), ids(post("/party/user/findByPartyRelationAlias", Map.of("aliases", List.of("ur-low", "ur-mid"), "partyType", "org", "partyRelType", "orgManager")).get("data")));
		// relPartyName "rel" from sub ur-low returns the main party ur-boss, and "current" from
		// ur-boss returns the sub ur-low.
		assertEquals(List.of("ur-boss"), ids(get("/party/user/findByUserIdRelation", "userId", "ur-low", "partyRelType", "under", "relPartyName", "rel").get("data")));
		assertEquals(List.of("ur-low"), ids(get("/party/user/findByUserIdRelation", "userId", "ur-boss", "partyRelType", "under", "relPartyName", "current").get("data")));

		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ROLE (ID_, NAME_) VALUES ('ur-role', 'Auditor')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_USER_ROLE (ID_, USER_ID_, ROLE_ID_) VALUES ('ur-ur1', 'ur-boss', 'ur-role')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_USER_ROLE (ID_, USER_ID_, ROLE_ID_) VALUES ('ur-ur2', 'ur-mid', 'ur-role')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_USER_GROUP (ID_, USER_ID_, GROUP_ID_) VALUES ('ur-ug', 'ur-low', 'ur-group')");
		// findUserByRoleId returns a comma-joined id string rather than a list.
		assertEquals("ur-boss,ur-mid", get("/party/user/findUserByRoleId", "roleId", "ur-role").get("data"));
		assertEquals(List.of("ur-boss", "ur-mid"), ids(get("/party/user/findByRoleId", "roleId", "ur-role").get("data")));
		assertEquals(List.of("ur-boss", "ur-mid"), ids(get("/party/user/findByParty", "partyId", "ur-role", "partyType", "role").get("data")));
		assertEquals(List.of("ur-mid"), ids(get("/party/user/findByParty", "partyId", mid, "partyType", "org").get("data")));
		// Asking for an org id with partyType group returns an empty list.
		assertEquals(List.of(), get("/party/user/findByParty", "partyId", mid, "partyType", "group").get("data"));
		assertEquals(List.of("ur-low"), ids(get("/party/user/findByGroupId", "groupId", "ur-group").get("data")));

		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR (ID_, KEY_, PARTY_TYPE_) VALUES ('ur-attr', 'ur_city', 'employee')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR_VALUE (ID_, ATTR_ID_, PARTY_ID_, VALUE_) VALUES ('ur-v', 'ur-attr', 'ur-mid', 'Oslo')");
		// paramJson maps an attribute key to its required value, so ur_city Oslo matches only
		// ur-mid.
		assertEquals(List.of("ur-mid"), ids(post("/party/user/findByPartyAttrParamJson", request("paramJson", "{\"ur_city\":\"Oslo\"}")).get("data")));
	}

	@Test
	void gradeRelationWalksUpToTheParents() throws Exception {
		String g1 = org("G1", "ug-1", "");
		String g2 = org("G2", "ug-2", g1);
		String g3 = org("G3", "ug-3", g2);
		employee("ug-boss", "Gus", g1, null);
		rel(g1, "ug-boss", "orgManager");
		// The path lists ids from top to bottom. The strategy up, starting at G3, finds the
		// orgManager at G1 and returns ug-boss. With strategy none on G2.G3, whose orgs have no
		// manager, the result is an empty list.
		String path = g1 + "." + g2 + "." + g3;
		Map<String, Object> up = post("/party/user/findByPartyGradeRel", request("path", path, "relationType", "orgManager", "strategy", "up"));
		assertEquals("ug-boss", at(up, "data.0.id"));
		assertEquals(List.of(), post("/party/user/findByPartyGradeRel", request("path", g2 + "." + g3, "relationType", "orgManager", "strategy", "none")).get("data"));
	}

	@Test
	void usersReadPasswordsChangedAndRemoved() throws Exception {
		employee("up1", "Pia", null, null);
		jdbcTemplate.update("UPDATE IBPS_PARTY_USER SET PASSWORD_ = ? WHERE ID_ = 'up1'", EncryptUtil.encryptSha256("old"));
		assertEquals("acc-up1", at(get("/party/user/get", "userId", "up1"), "data.account"));
		assertEquals("up1", at(get("/party/user/getByAccount", "account", "acc-up1"), "data.id"));

		// A wrong primitivePassword is refused with the employee error code, and the right one
		// stores the hash of "new". With isReset 1, no old password is sent and "set" is still
		// stored.
		assertEquals(StateEnum.ERROR_EMPLOYEE.getCode(), post("/party/user/changePassword", null, "newPassword", "new", "userIds", "up1", "primitivePassword", "bad").get("state"));
		assertEquals(200, post("/party/user/changePassword", null, "newPassword", "new", "userIds", "up1", "primitivePassword", "old").get("state"));
		assertEquals(EncryptUtil.encryptSha256("new"), password("up1"));
		post("/party/user/changePassword", null, "newPassword", "set", "userIds", "up1", "isReset", "1");
		assertEquals(EncryptUtil.encryptSha256("set"), password("up1"));

		// changePasswd refuses a repeatPassword that differs from newPassword. reset 0 with the
		// old password stores a1, reset 1 stores b1 without an old password, and reset 2 stores
		// the hash of "123456".
		Map<String, Object> self = Map.of("userIds", List.of("up1"), "primitivePassword", "set", "newPassword", "a1", "repeatPassword", "a2", "reset", 0);
		assertEquals(StateEnum.ERROR_EMPLOYEE.getCode(), post("/party/user/changePasswd", self).get("state"));
		post("/party/user/changePasswd", Map.of("userIds", List.of("up1"), "primitivePassword", "set", "newPassword", "a1", "repeatPassword", "a1", "reset", 0));
		assertEquals(EncryptUtil.encryptSha256("a1"), password("up1"));
		post("/party/user/changePasswd", Map.of("userIds", List.of("up1"), "newPassword", "b1", "repeatPassword", "b1", "reset", 1));
		assertEquals(EncryptUtil.encryptSha256("b1"), password("up1"));
		post("/party/user/changePasswd", Map.of("userIds", List.of("up1"), "reset", 2));
		assertEquals(EncryptUtil.encryptSha256("123456"), password("up1"));

		// After removal isDeleted is true, yet get still returns the user's data. An unknown user
		// is also reported as deleted.
		assertEquals(false, get("/party/user/isDeleted", "userId", "up1").get("data"));
		assertEquals(200, post("/party/user/remove", null, "userIds", "up1").get("state"));
		assertEquals(true, get("/party/user/isDeleted", "userId", "up1").get("data"));
		assertEquals(true, get("/party/user/isDeleted", "userId", "nobody").get("data"));
		assertTrue(get("/party/user/get", "userId", "up1").get("data") != null);
	}
}
