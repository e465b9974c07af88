package com.lc.ibps;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.lc.ibps.base.core.util.JacksonUtil;

/** Calls the endpoints over MockMvc in the running context, on an in-memory database. */
@SpringBootTest(properties = { "spring.datasource.url=jdbc:h2:mem:test;MODE=MySQL;DB_CLOSE_DELAY=-1", "app.redis.prefix=ibps-test" })
@AutoConfigureMockMvc
public abstract class ApiTest {

	@Resource
	protected MockMvc mockMvc;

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

	protected Map<String, Object> call(MockHttpServletRequestBuilder request) throws Exception {
		return JacksonUtil.toMap(mockMvc.perform(request).andReturn().getResponse().getContentAsString());
	}

	private static MockHttpServletRequestBuilder with(MockHttpServletRequestBuilder request, String... params) {
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return request;
	}

	/** A query request of the keys and values. */
	protected static Map<String, Object> request(String... parameters) {
		java.util.List<Map<String, String>> list = new java.util.ArrayList<>();
		for (int i = 0; i < parameters.length; i += 2) {
			list.add(Map.of("key", parameters[i], "value", parameters[i + 1]));
		}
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
