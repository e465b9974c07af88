// Stand-in for the platform's JSON helpers, over Jackson.
package com.lc.ibps.base.core.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.exception.BaseException;

public class JacksonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static String toJsonString(Object o) {
		try {
			return MAPPER.writeValueAsString(o);
		} catch (JsonProcessingException e) {
			throw new BaseException(e.getMessage(), e);
		}
	}

	/** The fields of the JSON object; a nested object or array stays a node, whose text is its JSON. */
	public static Map<String, Object> toMap(String json) {
		Map<String, Object> map = new LinkedHashMap<>();
		tree(json).fields().forEachRemaining(field -> map.put(field.getKey(),
				field.getValue().isContainerNode() ? field.getValue() : MAPPER.convertValue(field.getValue(), Object.class)));
		return map;
	}

	public static <T> T getDTO(String json, Class<T> clazz) {
		return MAPPER.convertValue(tree(json), clazz);
	}

	/** The elements of the JSON array; as strings, an object element gives its JSON. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getDTOList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<>();
		for (JsonNode node : tree(json)) {
			list.add(clazz == String.class ? (T) (node.isTextual() ? node.asText() : node.toString()) : MAPPER.convertValue(node, clazz));
		}
		return list;
	}

	/** True unless the JSON is an array with at least one element. */
	public static boolean isNotJsonArray(String json) {
		return json == null || !json.trim().startsWith("[") || tree(json).size() == 0;
	}

	private static JsonNode tree(String json) {
		try {
			return MAPPER.readTree(json);
		} catch (JsonProcessingException e) {
			throw new BaseException(e.getMessage(), e);
		}
	}
}
