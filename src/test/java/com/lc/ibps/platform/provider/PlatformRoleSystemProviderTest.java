/*
 * Checks that a role saved with a subSystemId is linked to that subsystem. getRoleSystem returns
 * the subsystem's name for the role id, and findPartyRoleTree returns subsystems and roles as one
 * flat list of nodes joined by parentId. The subsystem row is inserted directly; the roles go
 * through /party/role/save, whose new id is read from variables.id.
 */
package com.lc.ibps.platform.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;

class PlatformRoleSystemProviderTest extends ApiTest {

	@Test
	void roleSystemsAndTheRoleTreeOfSubsystems() throws Exception {
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_SUBSYSTEM (ID_, NAME_, ALIAS_) VALUES ('ps-sys', 'Portal', 'portal')");
		String role = (String) at(post("/party/role/save", Map.of("name", "Editor", "roleAlias", "ps-editor", "subSystemId", "ps-sys")), "variables.id");
		assertEquals("Portal", at(get("/platform/role/getRoleSystem", "roleId", role), "data.systemName"));
		// An unknown role id gives null data, not an error.
		assertEquals(null, get("/platform/role/getRoleSystem", "roleId", "none").get("data"));
		String child = (String) at(post("/party/role/save", Map.of("name", "Proof", "roleAlias", "ps-proof", "subSystemId", "ps-sys", "parentId", role)), "variables.id");
		List<?> tree = (List<?>) get("/platform/subSystem/findPartyRoleTree").get("data");
		// Each tree node must equal a map with exactly these five keys. A child role's parentId is
		// its parent role, not the subsystem.
		assertTrue(tree.contains(Map.of("id", child, "name", "Proof", "alias", "ps-proof", "parentId", role, "nodeType", "role")));
		// A subsystem is a root node, with parentId "0" and nodeType subSystem.
		assertTrue(tree.contains(Map.of("id", "ps-sys", "name", "Portal", "alias", "portal", "parentId", "0", "nodeType", "subSystem")));
		// A top-level role hangs under its subsystem's id.
		assertTrue(tree.contains(Map.of("id", role, "name", "Editor", "alias", "ps-editor", "parentId", "ps-sys", "nodeType", "role")));
	}
}
