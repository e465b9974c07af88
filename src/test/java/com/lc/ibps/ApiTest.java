package com.lc.ibps;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.lc.ibps.base.core.util.JacksonUtil;

/** Calls the endpoints over MockMvc in the running context, on an in-memory database. */
@SpringBootTest(properties = { "spring.datasource.url=jdbc:h2:mem:test;MODE=MySQL;DB_CLOSE_DELAY=-1", "app.redis.prefix=ibps-test" })
@AutoConfigureMockMvc
public abstract class ApiTest {

	// Context and in-memory database are shared by every test class; the database outlives
	// connections (DB_CLOSE_DELAY=-1), so rows from other tests may be present.
	@Resource
	protected MockMvc mockMvc;
	@Resource
	protected JdbcTemplate jdbcTemplate;

	/** The user that the gateway names in the header X-User-Id; none when null. */
	protected String currentUser;

	/** GET url with the params name, value, ...; the APIResult as a map. */
	protected Map<String, Object> get(String url, String... params) throws Exception {
		return call(with(MockMvcRequestBuilders.get(url), params));
	}

	/** POST url with the body as JSON (none when null) and the params name, value, .... */
	protected Map<String, Object> post(String url, Object body, String... params) throws Exception {
		MockHttpServletRequestBuilder request = with(MockMvcRequestBuilders.post(url), params);
		if (body != null) {
			request.contentType(MediaType.APPLICATION_JSON).content(JacksonUtil.toJsonString(body));
		}
		return call(request);
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> call(MockHttpServletRequestBuilder request) throws Exception {
		// The body is read as UTF-8 so non-ASCII text compares equal. The HTTP status is not
		// checked, only the state field inside the body.
		return new com.fasterxml.jackson.databind.ObjectMapper().readValue(
				mockMvc.perform(request).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8), Map.class);
	}

	private MockHttpServletRequestBuilder with(MockHttpServletRequestBuilder request, String... params) {
		// JUnit makes a new instance per test method, so this starts null in every test.
		if (currentUser != null) {
			request.header("X-User-Id", currentUser);
		}
		// Params come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException. A
		// repeated name adds another value, e.g. triggerNames twice sends two.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return request;
	}

	/** A new org under the parent; its id. */
	protected String org(String name, String alias, String parentId) throws Exception {
		// Map.of rejects null values, so parentId, which may be null, is put into a mutable copy
		// separately.
		Map<String, Object> org = new java.util.HashMap<>(Map.of("name", name, "orgAlias", alias));
		org.put("parentId", parentId);
		// The new id comes back in the result's variables, not in data.
		return (String) at(post("/party/org/save", org), "variables.id");
	}

	/** A new position under the parent; its id. */
	protected String position(String name, String alias, String parentId) throws Exception {
		Map<String, Object> position = new java.util.HashMap<>(Map.of("name", name, "posAlias", alias));
		position.put("parentId", parentId);
		return (String) at(post("/party/position/save", position), "variables.id");
	}

	/** The ids of the list in the data of the result. */
	@SuppressWarnings("unchecked")
	protected static java.util.List<String> ids(Object data) {
		java.util.List<String> ids = new java.util.ArrayList<>();
		for (Map<String, Object> item : (java.util.List<Map<String, Object>>) data) {
			ids.add((String) item.get("id"));
		}
		return ids;
	}

	/** An employee with its user account, in the org and positions. */
	protected void employee(String id, String name, String orgId, String positions) {
		// Writes the employee, user and entity rows straight to the tables, skipping the services.
		// The account is acc- plus the id and the mobile 139 plus the id: dk1 gives acc-dk1 and
		// 139dk1. The entity sits at depth 1 under parent 0, with its own id as path.
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_EMPLOYEE (ID_, NAME_, GROUP_ID_, POSITIONS_, STATUS_, MOBILE_) VALUES (?, ?, ?, ?, 'actived', ?)",
				id, name, orgId, positions, "139" + id);
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_USER (ID_, ACCOUNT_) VALUES (?, ?)", id, "acc-" + id);
		jdbcTemplate.update("INSERT INTO IBPS_PARTY_ENTITY (ID_, PARTY_TYPE_, NAME_, ALIAS_, PARENT_ID_, PATH_, DEPTH_) VALUES (?, 'employee', ?, ?, '0', ?, 1)",
				id, name, "acc-" + id, id);
	}

	/** A query request of the keys and values. */
	protected static Map<String, Object> request(String... parameters) {
		java.util.List<Map<String, String>> list = new java.util.ArrayList<>();
		for (int i = 0; i < parameters.length; i += 2) {
			list.add(Map.of("key", parameters[i], "value", parameters[i + 1]));
		}
		// Always asks for page 1 of 10, so totalCount counts every match while dataResult holds at
		// most ten.
		return Map.of("parameters", list, "requestPage", Map.of("pageNo", 1, "limit", 10));
	}

	@SuppressWarnings("unchecked")
	protected static Object at(Object map, String path) {
		Object value = map;
		for (String part : path.split("\\.")) {
			value = value instanceof java.util.List ? ((java.util.List<?>) value).get(Integer.parseInt(part)) : ((Map<String, Object>) value).get(part);
		}
		return value;
	}
}
