/*
 * Checks the tenant endpoints against two org entity rows inserted with jdbcTemplate, only one of
 * which has a tenant id. A tenant saved for t-org takes orgPath, orgName and tenantId from that
 * entity, and the tenantId sent in the request is not the one stored. The test then updates the
 * expiry date and initialized flag, checks which saves are refused, and removes the tenant.
 */
package com.lc.ibps.org.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class PartyTenantProviderTest extends ApiTest {

	@Test
	void tenantOfAnOrgIsSavedBuiltAndUpdated() throws Exception {
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ENTITY (ID_, PARTY_TYPE_, NAME_, PATH_, TENANT_ID_) VALUES ('t-org', 'org', 'Acme', '0.t-org', 'tn1')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ENTITY (ID_, PARTY_TYPE_, NAME_, PATH_) VALUES ('t-org2', 'org', 'Other', '0.t-org2')");
		Map<String, Object> saved = post("/party/tenant/save", Map.of("name", "Acme", "key", "acme", "orgId", "t-org", "tenantId", "forged"));
		String id = (String) at(saved, "variables.id");
		Map<String, Object> tenant = get("/party/tenant/get", "id", id);
		assertEquals("0.t-org", at(tenant, "data.orgPath"));
		// The stored tenantId is the entity's tn1, not the "forged" value posted.
		assertEquals("tn1", at(tenant, "data.tenantId"));
		assertEquals("Acme", at(tenant, "data.orgName"));
		assertEquals("Acme", at(post("/party/tenant/query", request("Q^KEY_^EQ", "acme")), "data.dataResult.0.orgName"));
		// findAll leaves orgName empty, unlike get and query.
		assertEquals(null, at(get("/party/tenant/findAll"), "data.0.orgName"));

		assertEquals(200, post("/party/tenant/updateExpiredTime", null, "id", id, "expiredTime", "2030-01-31").get("state"));
		// The expiry date goes in as a date and is read back as a string that starts with it, so a
		// time part may follow.
		assertTrue(((String) at(get("/party/tenant/get", "id", id), "data.expiredTime")).startsWith("2030-01-31"));
		assertEquals(200, post("/party/tenant/initialized", null, "id", id).get("state"));
		// After initialized is called, get reports initialized as "Y".
		assertEquals("Y", at(get("/party/tenant/get", "id", id), "data.initialized"));

		// The save is refused when the key acme is already used, when t-org already has a tenant,
		// and when no entity exists for "nowhere". Resaving with the existing id, same key and
		// same org succeeds.
		assertEquals(StateEnum.ERROR_TENANT.getCode(), post("/party/tenant/save", Map.of("key", "acme", "orgId", "t-org2")).get("state"));
		assertEquals(StateEnum.ERROR_TENANT.getCode(), post("/party/tenant/save", Map.of("key", "acme2", "orgId", "t-org")).get("state"));
		assertEquals(StateEnum.ERROR_TENANT.getCode(), post("/party/tenant/save", Map.of("key", "acme3", "orgId", "nowhere")).get("state"));
		assertEquals(200, post("/party/tenant/save", Map.of("id", id, "name", "Acme Ltd", "key", "acme", "orgId", "t-org")).get("state"));

		assertEquals(200, post("/party/tenant/remove", null, "ids", id).get("state"));
		// After removal findAll returns an empty list.
		assertEquals(List.of(), get("/party/tenant/findAll").get("data"));
	}
}
