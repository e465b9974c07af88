/*
 * Drives the org endpoints end to end, creating orgs with the inherited org helper from a name, an
 * alias and a parent id. The tests then inspect stored fields such as parentId, pathName, sn and
 * roleIDs, and the entity path. Entity paths join ancestor ids with dots, while pathName joins
 * names with slashes. Levels, relations, auth rows and attributes are written straight to tables
 * with jdbcTemplate so the read endpoints can be checked against them. Several tests set
 * currentUser, which changes what the tree and range queries return.
 */
package com.lc.ibps.org.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class PartyOrgProviderTest extends ApiTest {

	/**
	 * Collects the id of each node in the response's data list, in response order, so
	 * order-sensitive expectations can compare plain id lists. It expects data to be a list of
	 * maps.
	 */
	@SuppressWarnings("unchecked")
	private static List<String> ids(Map<String, Object> result) {
		List<String> ids = new ArrayList<>();
		for (Map<String, Object> node : (List<Map<String, Object>>) result.get("data")) {
			ids.add((String) node.get("id"));
		}
		return ids;
	}

	@Test
	void orgsAreSavedMovedSortedAndRemoved() throws Exception {
		// An empty parent id makes a top-level org, which is stored with parentId "0".
		String root = org("Root", "o-root", "");
		String sales = org("Sales", "o-sales", root);
		String east = org("East", "o-east", root);
		assertEquals("0", at(get("/party/org/get", "orgId", root), "data.parentId"));
		assertEquals("Root/Sales", at(get("/party/org/get", "orgId", sales), "data.pathName"));
		// A new org reusing the alias o-sales is refused with the org error code.
		assertEquals(StateEnum.ERROR_ORG.getCode(), post("/party/org/save", Map.of("name", "Copy", "orgAlias", "o-sales")).get("state"));

		// orgIds takes a comma-separated list. Sales and East give two rows, and the second row is
		// East with pathName Root/East.
		Map<String, Object> page = post("/party/org/query", request("orgIds", sales + "," + east));
		assertEquals(2, at(page, "data.totalCount"));
		assertEquals("Root/East", at(page, "data.dataResult.1.pathName"));
		assertTrue(ids(get("/party/org/findAll")).containsAll(List.of(root, sales, east)));

		// After East moves under Sales, its entity path is root.sales.east, and the tree under
		// Root lists Sales first, then East as its child.
		assertEquals(200, post("/party/org/saveMove", null, "orgId", east, "destinationId", sales).get("state"));
		assertEquals(root + "." + sales + "." + east, at(get("/party/entity/getByIdPartyType", "entityId", east), "data.path"));
		assertEquals(List.of(sales, east), ids(post("/party/org/findTreeData", request("orgId", root))));
		// saveSort takes the ids in their new order, so East, listed first, gets sn 1.
		post("/party/org/saveSort", null, "orgIds", east + "," + sales);
		assertEquals(1, at(get("/party/org/get", "orgId", east), "data.sn"));

		// Resaving East with Root as parent moves it back, and its pathName is rebuilt as
		// Root/East.
		post("/party/org/save", Map.of("id", east, "name", "East", "orgAlias", "o-east", "parentId", root));
		assertEquals("Root/East", at(get("/party/org/get", "orgId", east), "data.pathName"));
		// Root, which still has Sales and East beneath it, cannot be removed. East can, and that
		// removal also deletes its party entity row.
		assertEquals(StateEnum.ERROR_ORG.getCode(), post("/party/org/remove", null, "orgIds", root).get("state"));
		assertEquals(200, post("/party/org/remove", null, "orgIds", east).get("state"));
		assertEquals(null, get("/party/org/get", "orgId", east).get("data"));
		assertEquals(null, get("/party/entity/getByIdPartyType", "entityId", east).get("data"));
	}

	@Test
	void rolesAreAssignedAndRemoved() throws Exception {
		String org = org("Roles", "o-roles", "");
		// The two assignments overlap on r2. After r1 is removed, roleIDs reads "r2,r3", so r2 is
		// stored once and the first-assigned order is kept.
		post("/party/org/assignRole", null, "orgId", org, "roleIds", "r1,r2");
		post("/party/org/assignRole", null, "orgId", org, "roleIds", "r2,r3");
		post("/party/org/removeRole", null, "orgId", org, "roleIds", "r1");
		assertEquals("r2,r3", at(get("/party/org/get", "orgId", org), "data.roleIDs"));
	}

	@Test
	void orgsOfUsersLevelsAndRelations() throws Exception {
		String org = org("Users", "o-users", "");
		// An org-type level with value 3 is linked through LEVEL_ID_, and queryWithLevel later
		// reports that 3 as the row's level.
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_LEVEL (ID_, TYPE_, NAME_, LEVEL_) VALUES ('lv-o', 'org', 'top', 3)");
		jdbcTemplate.update("UPDATE IBPS_PARTY_ORG SET LEVEL_ID_ = 'lv-o' WHERE ID_ = ?", org);
		employee("ou1", "Ann", org, null);
		// The relation row has the org as main party, ou1 as sub party and BIZ_ orgManager, which
		// is what findByUserIdRelation matches.
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_REL (ID_, MAIN_PID_, SUB_PID_, BIZ_) VALUES ('ou-rel', ?, 'ou1', 'orgManager')", org);

		assertEquals(List.of(org), ids(get("/party/org/findByUserId", "userId", "ou1")));
		// The unknown id "none" in the comma list is simply ignored.
		assertEquals(List.of(org), ids(get("/party/org/findByUserIds", "userIds", "ou1,none")));
		assertEquals(List.of(org), ids(post("/party/org/findByUserIdsVo", Map.of("ids", List.of("ou1")))));
		assertEquals(List.of(org), ids(get("/party/org/findByUserIdRelation", "userId", "ou1", "relTypeKey", "orgManager")));
		assertEquals(List.of(org), ids(get("/party/org/findByLevelIds", "levelIds", "lv-o")));
		assertEquals(3, at(post("/party/org/queryWithLevel", request("Q^ID_^EQ", org)), "data.dataResult.0.level"));
	}

	@Test
	void treeDataByRangeAndAttributes() throws Exception {
		// Three nested orgs, Top > Mid > Low, with the current user tu1 employed in Mid.
		String top = org("Top", "t-top", "");
		String mid = org("Mid", "t-mid", top);
		String low = org("Low", "t-low", mid);
		employee("tu1", "Tom", mid, null);
		currentUser = "tu1";
		// As exercised here, types 2 and 5 return the current user's org and its subtree. Type 3
		// starts at partyId and returns Mid and Low unless includeSub is "false", which limits the
		// result to Mid alone.
		assertEquals(List.of(mid, low), ids(post("/party/org/findTreeData", request("type", "2", "includeSub", "true"))));
		assertEquals(List.of(mid, low), ids(post("/party/org/findTreeData", request("type", "5"))));
		assertEquals(List.of(mid), ids(post("/party/org/findTreeData", request("type", "3", "partyId", mid, "includeSub", "false"))));
		assertEquals(List.of(mid, low), ids(post("/party/org/findTreeData", request("type", "3", "partyId", mid))));

		// Type 4 follows org auth rows for the current user, so with none it is empty. Once tu1
		// has Mid, orgId "0" lists Mid and Low, orgId Mid lists only its child Low, and Top lists
		// nothing.
		assertEquals(List.of(), ids(post("/party/org/findTreeData", request("type", "4", "orgId", mid))));
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ORG_AUTH (ID_, MANAGER_ID_, ORG_ID_) VALUES ('t-auth', 'tu1', ?)", mid);
		assertEquals(List.of(mid, low), ids(post("/party/org/findTreeData", request("type", "4", "orgId", "0"))));
		assertEquals(List.of(low), ids(post("/party/org/findTreeData", request("type", "4", "orgId", mid))));
		assertEquals(List.of(), ids(post("/party/org/findTreeData", request("type", "4", "orgId", top))));

		// QA^ plus an attribute key filters by attribute value. "north" keeps only Low, while a
		// value no org has leaves data null rather than an empty list.
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR (ID_, KEY_, PARTY_TYPE_) VALUES ('t-attr', 'region', 'org')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR_VALUE (ID_, ATTR_ID_, PARTY_ID_, VALUE_) VALUES ('t-v', 't-attr', ?, 'north')", low);
		assertEquals(List.of(low), ids(post("/party/org/findTreeData", request("orgId", top, "QA^region", "north"))));
		assertEquals(null, post("/party/org/findTreeData", request("orgId", top, "QA^region", "nowhere")).get("data"));
	}
}
