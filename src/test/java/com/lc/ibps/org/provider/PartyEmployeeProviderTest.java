/*
 * Exercises the employee endpoints against the database and Redis. The first case creates an
 * employee with positions, an attribute value, a role, a group and an account, then checks each
 * loaded piece, updates the employee and removes it. The second case adds and removes org,
 * position, manager and superior relations and switches account status. The third seeds three
 * employees and checks each list query. Setup mixes endpoint calls with direct SQL, so each
 * assertion depends on rows written earlier in the same method.
 */
package com.lc.ibps.org.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

class PartyEmployeeProviderTest extends ApiTest {

	/**
	 * Builds the body that the create and update endpoints accept: employee fields under
	 * partyEmployeePo, the account and plain password under user, and the position list. The id is
	 * added only when given, so a null id means create. The maps are copied into HashMap because
	 * Map.of is immutable, and callers add or replace keys afterwards.
	 */
	private Map<String, Object> employeeVo(String id, String name, String account, String orgId, List<Map<String, Object>> positions) {
		Map<String, Object> po = new HashMap<>(Map.of("name", name, "groupID", orgId));
		if (id != null) {
			po.put("id", id);
		}
		return new HashMap<>(Map.of("partyEmployeePo", po, "user", Map.of("account", account, "password", "secret"), "positionVoList", positions));
	}

	@Test
	@SuppressWarnings("unchecked")
	void employeeIsCreatedWithAllItHoldsUpdatedLoadedAndRemoved() throws Exception {
		String org = org("EmpOrg", "em-org", "");
		// Giving the org a tenant lets the test check that the new employee takes on that tenant.
		jdbcTemplate.update("UPDATE IBPS_PARTY_ENTITY SET TENANT_ID_ = 'em-tenant' WHERE ID_ = ?", org);
		String main = position("EmMain", "em-main", "");
		String side = position("EmSide", "em-side", "");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR (ID_, KEY_, PARTY_TYPE_) VALUES ('em-attr', 'em_hobby', 'employee')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ROLE (ID_, NAME_) VALUES ('em-role', 'Staff')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_GROUP (ID_, NAME_) VALUES ('em-group', 'Club')");
		// A default security record, which the load call is expected to attach to the new
		// employee.
		jdbcTemplate.update("INSERT INTO IBPS_ORG_USER_SECURITY (ID_, NAME_, IS_DEFAULT_) VALUES ('em-sec', 'default', 'Y')");
		// Only the first position is flagged as main. The second has no flag and loads as 'N'.
		Map<String, Object> vo = employeeVo(null, "Emma", "emma", org, List.of(Map.of("id", main, "isMainPost", "Y"), Map.of("id", side)));
		vo.put("attrValueVoList", List.of(Map.of("attrId", "em-attr", "value", "chess")));
		vo.put("roleVoList", List.of(Map.of("id", "em-role")));
		vo.put("userGroupPoList", List.of(Map.of("groupId", "em-group")));
		String id = (String) at(post("/party/employee/create", vo), "variables.id");

		Map<String, Object> employee = get("/party/employee/get", "employeeId", id);
		// positions holds the position ids joined by a comma in the order sent. parentId '0'
		// stands for no parent.
		assertEquals(main + "," + side, at(employee, "data.positions"));
		assertEquals("0", at(employee, "data.parentId"));
		assertEquals("em-tenant", at(employee, "data.tenantId"));
		assertEquals("EmpOrg", at(get("/party/employee/getWithOrg", "employeeId", id), "data.orgName"));
		Map<String, Object> loaded = get("/party/employee/load", "employeeId", id);
		// The stored password equals the SHA-256 form of 'secret', not the plain text.
		assertEquals(EncryptUtil.encryptSha256("secret"), at(loaded, "variables.partyUser.password"));
		assertEquals("em-sec", at(loaded, "variables.userSecurity.id"));
		assertEquals("chess", ((List<Map<String, Object>>) at(loaded, "variables.partyAttrs")).stream()
				.filter(attr -> "em-attr".equals(attr.get("id"))).findFirst().get().get("value"));
		assertEquals("EmpOrg", at(loaded, "variables.partyOrg.pathName"));
		assertEquals(List.of("Y", "N"), List.of(at(loaded, "variables.partyPositions.0.isMainPost"), at(loaded, "variables.partyPositions.1.isMainPost")));
		assertEquals("em-role", at(loaded, "variables.partyRoles.0.id"));
		// The group membership row links the group to the new employee's id.
		assertEquals(List.of("em-group", id), List.of(at(loaded, "variables.partyGroups.0.groupId"), at(loaded, "variables.partyGroups.0.userId")));

		// The update sends only the side position, so the main one is dropped. The stored hash
		// still matches 'secret' afterwards.
		assertEquals(200, post("/party/employee/update", employeeVo(id, "Emma B", "emma", org, List.of(Map.of("id", side)))).get("state"));
		assertEquals(side, at(get("/party/employee/get", "employeeId", id), "data.positions"));
		assertEquals(EncryptUtil.encryptSha256("secret"), at(get("/party/employee/load", "employeeId", id), "variables.partyUser.password"));
		// A blank name is rejected.
		assertEquals(StateEnum.ERROR_EMPLOYEE.getCode(), post("/party/employee/create", employeeVo(null, " ", "nobody", org, List.of())).get("state"));
		// A user entry without an account is rejected. The failed create leaves no 'Nora' row
		// behind, so the query counts zero.
		Map<String, Object> noAccount = employeeVo(null, "Nora", "-", org, List.of());
		noAccount.put("user", Map.of("password", "secret"));
		assertEquals(StateEnum.ERROR_EMPLOYEE.getCode(), post("/party/employee/create", noAccount).get("state"));
		assertEquals(0, at(post("/party/employee/query", request("Q^NAME_^EQ", "Nora")), "data.totalCount"));

		// A super user cannot be removed. Once the flag is cleared, removal goes through, and both
		// the employee and its party entity are gone.
		jdbcTemplate.update("UPDATE IBPS_PARTY_USER SET IS_SUPER_ = 'Y' WHERE ID_ = ?", id);
		assertEquals(StateEnum.ERROR_EMPLOYEE.getCode(), post("/party/employee/remove", null, "employeeIds", id).get("state"));
		jdbcTemplate.update("UPDATE IBPS_PARTY_USER SET IS_SUPER_ = 'N' WHERE ID_ = ?", id);
		assertEquals(200, post("/party/employee/remove", null, "employeeIds", id).get("state"));
		assertNull(get("/party/employee/get", "employeeId", id).get("data"));
		assertNull(get("/party/entity/getByIdPartyType", "entityId", id).get("data"));
	}

	@Test
	void relationsAndStatus() throws Exception {
		String org = org("RelOrg", "el-org", "");
		String pos = position("ElPos", "el-pos", "");
		employee("el1", "Lee", null, null);
		employee("el2", "Lou", null, null);
		// Both users are added and el2 is taken out again, so only el1 stays in the org.
		post("/party/employee/addOrgUser", Map.of("orgId", org, "userIds", "el1,el2"));
		post("/party/employee/removeOrgUser", null, "orgId", org, "userIds", "el2");
		assertEquals(List.of("el1"), get("/party/employee/findByOrgId", "orgId", org).get("data"));
		post("/party/employee/addPositionUser", Map.of("positionId", pos, "userIds", "el1,el2"));
		post("/party/employee/removePositionUser", null, "positionId", pos, "userIds", "el2");
		assertEquals(pos, at(get("/party/employee/get", "employeeId", "el1"), "data.positions"));
		// el1 is made principal and then removed as principal, so only the main-position check is
		// true. An unknown biz value gives the employee error state.
		post("/party/employee/assignMainPosition", null, "positionId", pos, "userId", "el1");
		post("/party/employee/assignPrincipal", null, "positionId", pos, "userId", "el1");
		post("/party/employee/removePrincipal", null, "positionId", pos, "userId", "el1");
		assertEquals(true, get("/party/employee/isMainPositionOrPrincipal", "positionId", pos, "userId", "el1", "biz", "mainPost").get("data"));
		assertEquals(false, get("/party/employee/isMainPositionOrPrincipal", "positionId", pos, "userId", "el1", "biz", "principal").get("data"));
		assertEquals(StateEnum.ERROR_EMPLOYEE.getCode(), get("/party/employee/isMainPositionOrPrincipal", "positionId", pos, "userId", "el1", "biz", "x").get("state"));
		post("/party/employee/removeMainPosition", null, "positionId", pos, "userId", "el1");
		assertEquals(false, get("/party/employee/isMainPositionOrPrincipal", "positionId", pos, "userId", "el1", "biz", "mainPost").get("data"));

		// Manager and superior relations follow the same pattern: add for both users, then remove
		// el2.
		post("/party/employee/addOrgManager", Map.of("orgId", org, "userIds", "el1,el2"));
		post("/party/employee/removeOrgManager", null, "orgId", org, "userIds", "el2");
		assertEquals(true, get("/party/rel/isOrgManager", "userId", "el1").get("data"));
		assertEquals(false, get("/party/rel/isOrgManager", "userId", "el2").get("data"));
		post("/party/employee/addUnder", Map.of("employeeId", "el1", "underIds", "el2"));
		assertEquals(List.of("el2"), ids(get("/party/employee/findUnders", "employeeId", "el1").get("data")));
		assertEquals(List.of("el1"), ids(get("/party/employee/findSuperiors", "employeeId", "el2").get("data")));
		post("/party/employee/removeUnder", null, "employeeId", "el1", "underIds", "el2");
		assertEquals(List.of(), get("/party/employee/findUnders", "employeeId", "el1").get("data"));

		// A login retry counter is planted for el1's account, and activation must delete it.
		RedisUtil.redisTemplateString.opsForValue().set("ibps-test:login.retry:acc-el1", "3");
		post("/party/employee/disable", null, "employeeId", "el1");
		post("/party/employee/disable", null, "employeeId", "el2");
		assertEquals("disabled", at(get("/party/employee/get", "employeeId", "el1"), "data.status"));
		// active takes several ids joined by commas and sets each one to 'actived'.
		assertEquals(200, post("/party/employee/active", null, "employeeId", "el1,el2").get("state"));
		assertEquals(List.of("actived", "actived"), List.of(at(get("/party/employee/get", "employeeId", "el1"), "data.status"), at(get("/party/employee/get", "employeeId", "el2"), "data.status")));
		assertNull(RedisUtil.redisTemplateString.opsForValue().get("ibps-test:login.retry:acc-el1"));
	}

	@Test
	void employeeLists() throws Exception {
		String org = org("ListOrg", "li-org", "");
		String pos = position("LiPos", "li-pos", "");
		employee("li1", "Lia", org, pos);
		employee("li2", "Liv", org, null);
		employee("li3", "Lux", null, null);
		// li2 is marked deleted directly. It drops out of the org-user list and the account lookup
		// that excludes 'deleted', but findAll still returns it.
		jdbcTemplate.update("UPDATE IBPS_PARTY_EMPLOYEE SET STATUS_ = 'deleted' WHERE ID_ = 'li2'");
		post("/party/employee/assignMainPosition", null, "positionId", pos, "userId", "li1");
		post("/party/employee/addOrgManager", Map.of("orgId", org, "userIds", "li1"));
		post("/party/employee/addUnder", Map.of("employeeId", "li1", "underIds", "li3"));
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR (ID_, KEY_, PARTY_TYPE_) VALUES ('li-attr', 'li_skill', 'employee')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ATTR_VALUE (ID_, ATTR_ID_, PARTY_ID_, VALUE_) VALUES ('li-v', 'li-attr', 'li1', 'java')");
		// li3 holds li-role through a direct user-role row. queryByRoleId finds li3 through that
		// row and reports the source '自有'.
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_USER_ROLE (ID_, USER_ID_, ROLE_ID_) VALUES ('li-ur', 'li3', 'li-role')");

		assertEquals("ListOrg", at(post("/party/employee/query", request("Q^ID_^EQ", "li1")), "data.dataResult.0.orgName"));
		Map<String, Object> withOrg = post("/party/employee/queryWithOrg", request("employeeIds", "li1,li2,li3", "Q^POSITIONS_^SL", pos));
		assertEquals(List.of("li1"), ids(at(withOrg, "data.dataResult")));
		assertEquals("Y", at(withOrg, "data.dataResult.0.isMainPost"));
		assertEquals(List.of("li1"), ids(at(post("/party/employee/queryWithOrg", request("employeeIds", "li1,li2,li3", "positionId", pos)), "data.dataResult")));
		assertEquals(List.of("li1"), ids(at(post("/party/employee/queryOrgUser", request("Q^GROUP_ID_^EQ", org)), "data.dataResult")));
		// QA^ keys filter by attribute key and value. A value that nobody holds gives success with
		// null data rather than an empty page.
		assertEquals(List.of("li1"), ids(at(post("/party/employee/queryWithOrg4Position", request("QA^li_skill", "java")), "data.dataResult")));
		Map<String, Object> none = post("/party/employee/queryWithOrg4Position", request("QA^li_skill", "rust"));
		assertEquals(200, none.get("state"));
		assertNull(none.get("data"));
		assertEquals(List.of("li1"), ids(at(post("/party/employee/queryOrgManager", request("Q^ID_^IN", "li1,li2,li3")), "data.dataResult")));
		// li3 has no org, so it is the only one queryWoutOrg returns.
		assertEquals(List.of("li3"), ids(at(post("/party/employee/queryWoutOrg", request("Q^ID_^IN", "li1,li2,li3")), "data.dataResult")));
		assertEquals(List.of("li3"), ids(at(post("/party/employee/queryUnder", request("MAIN_PID_", "li1")), "data.dataResult")));
		// queryUnder needs MAIN_PID_. Without it the state is the employee error code.
		assertEquals(StateEnum.ERROR_EMPLOYEE.getCode(), post("/party/employee/queryUnder", request()).get("state"));
		assertEquals(List.of("li1"), ids(at(post("/party/employee/querySuperior", request("SUB_PID_", "li3")), "data.dataResult")));
		Map<String, Object> byRole = post("/party/employee/queryByRoleId", request("roleId", "li-role"));
		assertEquals(List.of("li3", "自有"), List.of(at(byRole, "data.dataResult.0.id"), at(byRole, "data.dataResult.0.source")));
		assertTrue(ids(get("/party/employee/findAll").get("data")).containsAll(List.of("li1", "li2", "li3")));
		assertEquals(List.of("li1"), ids(get("/party/employee/findByAccountsAndNotStatus", "account", "acc-li1,acc-li2", "status", "deleted").get("data")));
		jdbcTemplate.update("UPDATE IBPS_PARTY_EMPLOYEE SET PHOTO_ = 'lia.png' WHERE ID_ = 'li1'");
		// transfer maps each given id to its name and photo.
		assertEquals(Map.of("li1", Map.of("name", "Lia", "photo", "lia.png")), post("/party/employee/transfer", Map.of("ids", List.of("li1"))).get("data"));
	}
}
