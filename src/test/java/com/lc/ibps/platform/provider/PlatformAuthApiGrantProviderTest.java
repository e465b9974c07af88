/*
 * Checks the API-grant endpoints by inserting API, grant, role, resource and client rows with
 * jdbcTemplate and then calling hasAnonymousApiGrant and hasApiGrant over HTTP. A grant names its
 * API by key and its holder by account, role alias, resource alias or client id. API URIs may hold
 * {var} or * patterns. Once a call limit is spent, the response carries a "limit" variable of 0.
 * The settings app.permission-mode and spring.profiles.active are changed while running by pushing
 * property sources, and reset removes those sources after each test.
 */
package com.lc.ibps.platform.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;

class PlatformAuthApiGrantProviderTest extends ApiTest {

	@Resource
	private ConfigurableEnvironment environment;

	private void api(String key, String uri, String scope, long limit, long testLimit) {
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_APP_API (ID_, API_KEY_, API_URI_, SCOPE_, LIMIT_, TEST_LIMIT_) VALUES (?, ?, ?, ?, ?, ?)",
				key, key, uri, scope, limit, testLimit);
	}

	private void grant(String type, String grantKey, String apiKey) {
		// The id joins type, grant key and API key, so each distinct grant gets its own row id.
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_API_GRANT (ID_, GRANT_TYPE_, GRANT_KEY_, API_KEY_) VALUES (?, ?, ?, ?)", type + grantKey + apiKey, type, grantKey, apiKey);
	}

	private Map<String, Object> check(String uri, String clientId, String account) throws Exception {
		return get("/platform/apiGrant/hasApiGrant", "uri", uri, "clientId", clientId == null ? "" : clientId, "account", account == null ? "" : account);
	}

	private void set(String name, String value) {
		// addFirst gives the value precedence over every other source of the same name. The
		// "test-" prefix lets reset find the source and remove it.
		environment.getPropertySources().addFirst(new MapPropertySource("test-" + name, Map.of(name, value)));
	}

	/**
	 * Without this, un-exclusion mode and the prod profile would carry over into later tests that
	 * share the environment.
	 */
	@AfterEach
	void reset() {
		environment.getPropertySources().remove("test-app.permission-mode");
		environment.getPropertySources().remove("test-spring.profiles.active");
	}

	@Test
	void anonymousApisAndTheirRateLimit() throws Exception {
		// Only an-open carries the anonymous scope, and its testLimit of 1 allows a single call
		// under the default profile.
		api("an-open", "/open/ping", "api,anonymous", 100, 1);
		api("an-closed", "/closed/ping", "api", 100, 100);
		Map<String, Object> first = get("/platform/apiGrant/hasAnonymousApiGrant", "uri", "/open/ping");
		assertEquals(List.of(true, Map.of()), List.of(first.get("data"), first.get("variables")));
		Map<String, Object> second = get("/platform/apiGrant/hasAnonymousApiGrant", "uri", "/open/ping");
		assertEquals(List.of(true, Map.of("limit", 0)), List.of(second.get("data"), second.get("variables")));
		assertEquals(false, get("/platform/apiGrant/hasAnonymousApiGrant", "uri", "/closed/ping").get("data"));
		// An API that lacks the anonymous scope and a URI with no API row both give false.
		assertEquals(false, get("/platform/apiGrant/hasAnonymousApiGrant", "uri", "/unknown").get("data"));
	}

	@Test
	void grantsOfAccountsRolesResourcesAndUrlPatterns() throws Exception {
		employee("ag1", "Ada", null, null);
		// These rows chain employee ag1 to role ag-ops, and role ag-ops to resource ag-report. The
		// role and resource grants below reach account acc-ag1 only through this chain.
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ROLE (ID_, NAME_, ROLE_ALIAS_) VALUES ('ag-role', 'Ops', 'ag-ops')");
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_USER_ROLE (ID_, USER_ID_, ROLE_ID_) VALUES ('ag-ur', 'ag1', 'ag-role')");
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_RES (ID_, NAME_, ALIAS_) VALUES ('ag-res', 'Report', 'ag-report')");
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_RES_ROLE (ID_, RES_ID_, ROLE_ID_) VALUES ('ag-rr', 'ag-res', 'ag-role')");
		api("ag-own", "/own/list", "api", 100, 100);
		api("ag-var", "/orders/{id}/items", "api", 100, 100);
		api("ag-star", "/files/*", "api", 100, 100);
		api("ag-res-api", "/report/run", "api", 100, 100);
		grant("user", "acc-ag1", "ag-own");
		grant("role", "ag-ops", "ag-var");
		grant("role", "ag-ops", "ag-star");
		grant("res", "ag-report", "ag-res-api");

		assertEquals(true, check("/own/list", null, "acc-ag1").get("data"));
		assertEquals(true, check("/orders/42/items", null, "acc-ag1").get("data"));
		assertEquals(true, check("/files/a.txt", null, "acc-ag1").get("data"));
		assertEquals(true, check("/report/run", null, "acc-ag1").get("data"));
		// /orders/42 is a prefix of /orders/{id}/items but not a match, so the pattern has to
		// cover the whole path.
		assertEquals(false, check("/orders/42", null, "acc-ag1").get("data"));
		assertEquals(false, check("/own/list", null, "acc-nobody").get("data"));
		// An account shaped like a mobile number with no matching user also gives false, not an
		// error.
		assertEquals(false, check("/own/list", null, "13800000000").get("data"));
		// With neither a client nor an account, the result is the auth error state rather than
		// data false.
		assertEquals(StateEnum.ERROR_SYSTEM_AUTH.getCode(), check("/own/list", null, null).get("state"));
	}

	@Test
	void clientsPermissionModesAndLimits() throws Exception {
		employee("cl1", "Cy", null, null);
		// cl-app holds the api scope; cl-web holds only web.
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_CLIENT (ID_, CLIENT_ID_, SCOPE_) VALUES ('c1', 'cl-app', 'api,web'), ('c2', 'cl-web', 'web')");
		api("cl-user-api", "/cl/user", "api", 100, 100);
		api("cl-app-api", "/cl/app", "api", 100, 100);
		api("cl-once", "/cl/once", "api", 1, 100);
		grant("user", "acc-cl1", "cl-user-api");
		grant("client", "cl-app", "cl-app-api");
		grant("client", "cl-app", "cl-once");

		assertEquals(true, check("/cl/app", "cl-app", null).get("data"));
		// A client without the api scope gets the auth error state, even for a known URI.
		assertEquals(StateEnum.ERROR_SYSTEM_AUTH.getCode(), check("/cl/app", "cl-web", null).get("state"));
		assertEquals(false, check("/cl/app", "cl-app", "acc-cl1").get("data"));
		set("app.permission-mode", "un-exclusion");
		assertEquals(true, check("/cl/app", "cl-app", "acc-cl1").get("data"));
		assertEquals(true, check("/cl/user", "cl-app", "acc-cl1").get("data"));

		set("spring.profiles.active", "prod");
		assertEquals(true, check("/cl/once", "cl-app", null).get("data"));
		Map<String, Object> spent = check("/cl/once", "cl-app", null);
		assertEquals(List.of(false, Map.of("limit", 0)), List.of(spent.get("data"), spent.get("variables")));
	}
}
