package com.lc.ibps.common.serv.utils;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

/**
 * Reads a service's requestData.
 */
public class ServiceUtils {

	private static Object requestData(ServicePo servicePo, String key) {
		// requestData is parsed again for every key read. Null or empty requestData gives null.
		return BeanUtils.isEmpty(servicePo.getRequestData()) ? null : JacksonUtil.toMap(servicePo.getRequestData()).get(key);
	}

	/** Whether the service posts a JSON body. */
	public static boolean isBodyRequest(ServicePo servicePo) {
		return BeanUtils.isNotEmpty(getRequestBody(servicePo));
	}

	/** The JSON body; null for none. */
	public static String getRequestBody(ServicePo servicePo) {
		Object body = requestData(servicePo, "body");
		return body == null ? null : body.toString();
	}

	/** The SOAP namespace, operation and soapAction (Y or N) of a web service. */
	public static Map<String, String> getWebServiceSetting(ServicePo servicePo) {
		// The map is never null. An absent setting leaves it empty.
		Map<String, String> setting = new HashMap<>();
		Object node = requestData(servicePo, "setting");
		// Any value other than a JsonNode, null included, leaves the map empty.
		if (node instanceof JsonNode) {
			((JsonNode) node).fields().forEachRemaining(field -> setting.put(field.getKey(), field.getValue().asText()));
		}
		return setting;
	}
}
