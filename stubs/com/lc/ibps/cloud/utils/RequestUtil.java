// Stand-in for the platform's readers of query request parameters.
package com.lc.ibps.cloud.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;

public class RequestUtil {

	public static String getString(APIRequest request, String key) {
		return request.getParameter(key);
	}

	/** The comma-separated value of the key as an array; null when there is none. */
	public static String[] getStringAryByStr(APIRequest request, String key) {
		String value = getString(request, key);
		return StringUtils.isEmpty(value) ? null : value.split(",");
	}

	public static int getInt(APIRequest request, String key) {
		return getInt(request, key, 0);
	}

	public static int getInt(APIRequest request, String key, int defaultValue) {
		String value = getString(request, key);
		return StringUtils.isBlank(value) ? defaultValue : Integer.parseInt(value.trim());
	}

	public static boolean getBoolean(APIRequest request, String key) {
		return Boolean.parseBoolean(getString(request, key));
	}

	/** The parameters whose key starts with the prefix, under the rest of the key. */
	public static Map<String, Object> getMapByProfix(APIRequest request, String prefix) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (APIRequestParameter parameter : request.getParameters()) {
			if (parameter.getKey() != null && parameter.getKey().startsWith(prefix)) {
				map.put(parameter.getKey().substring(prefix.length()), parameter.getValue());
			}
		}
		return map;
	}
}
