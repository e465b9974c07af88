// Stand-in for the platform's JSON helpers, over Jackson.
package com.lc.ibps.base.core.util;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.exception.BaseException;

public class JacksonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static String toJsonString(Object o) {
		try {
			return MAPPER.writeValueAsString(o);
		} catch (JsonProcessingException e) {
			throw new BaseException(e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> toMap(String json) {
		return read(json, Map.class);
	}

	public static <T> T getDTO(String json, Class<T> clazz) {
		return read(json, clazz);
	}

	public static <T> List<T> getDTOList(String json, Class<T> clazz) {
		return read(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
	}

	public static boolean isNotJsonArray(String json) {
		return json == null || !json.trim().startsWith("[");
	}

	private static <T> T read(String json, Object type) {
		try {
			return type instanceof Class ? MAPPER.readValue(json, (Class<T>) type)
					: MAPPER.readValue(json, (com.fasterxml.jackson.databind.JavaType) type);
		} catch (JsonProcessingException e) {
			throw new BaseException(e.getMessage(), e);
		}
	}
}
