/*
 * Tests the service registry endpoints end to end against a local HTTP server started once for the
 * class. The tests register and remove services, parse addresses and WSDL, and execute REST and
 * SOAP calls with query, body, header and parameter settings. Services are built as maps by the
 * service helper and saved or posted as JSON. The server's echoes let each test read back exactly
 * what was sent.
 */
package com.lc.ibps.common.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Calls services of a local HTTP server: /rest echoes the request, /ws is a SOAP service with its WSDL at /ws?wsdl. */
class ServiceProviderTest extends ApiTest {

	/**
	 * A minimal WSDL with one operation, greet, which takes a who string and is bound to the SOAP
	 * action urn:hello/greet; the registry reads operations from it.
	 */
	private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
			+ " xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:hello' targetNamespace='urn:hello'>"
			+ "<types><xs:schema targetNamespace='urn:hello'><xs:element name='greet'><xs:complexType><xs:sequence>"
			+ "<xs:element name='who' type='xs:string'/></xs:sequence></xs:complexType></xs:element></xs:schema></types>"
			+ "<message name='greetIn'><part name='body' element='tns:greet'/></message>"
			+ "<portType name='Hello'><operation name='greet'><input message='tns:greetIn'/></operation></portType>"
			+ "<binding name='HelloSoap' type='tns:Hello'><operation name='greet'><soap:operation soapAction='urn:hello/greet'/></operation></binding>"
			+ "</definitions>";
	private static HttpServer server;
	private static String base;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back into base after the start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The echo is method|raw query|X-Token header|body, so a GET with query a=1 and no token
		// or body returns GET|a=1|null|.
		server.createContext("/rest", exchange -> reply(exchange, 200, exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery()
				+ "|" + exchange.getRequestHeaders().getFirst("X-Token") + "|" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		server.createContext("/ws", exchange -> {
			if ("wsdl".equals(exchange.getRequestURI().getQuery())) {
				reply(exchange, 200, WSDL);
				return;
			}
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Takes the text inside who, and an empty name produces a SOAP fault; otherwise the
			// reply is a greeting that also echoes the SOAPAction header. A request without a who
			// element leaves the whole body, which is not empty.
			String who = request.replaceAll("(?s).*<who>(.*)</who>.*", "$1");
			String content = who.isEmpty() ? "<soap:Fault><faultstring>nobody</faultstring></soap:Fault>"
					: "<greetResponse><text>Hello " + who + "</text><action>" + exchange.getRequestHeaders().getFirst("SOAPAction") + "</action></greetResponse>";
			reply(exchange, 200, "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>" + content + "</soap:Body></soap:Envelope>");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	/**
	 * Sends the UTF-8 bytes with their exact length as the content length, then closes the body
	 * stream, which ends the exchange.
	 */
	private static void reply(HttpExchange exchange, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Builds a service under parent 2. requestData, when given, is stored in the map as a JSON
	 * string rather than as a nested object.
	 */
	private static Map<String, Object> service(String key, String address, String method, String serviceType, Object requestData) {
		Map<String, Object> service = new HashMap<>(Map.of("name", key, "key", key, "address", address, "method", method, "serviceType", serviceType, "parentId", "2"));
		if (requestData != null) {
			service.put("requestData", JacksonUtil.toJsonString(requestData));
		}
		return service;
	}

	/**
	 * One query parameter definition: its name, how its value is obtained (fixed, script or
	 * dynamic in these tests), whether it is required, and its default.
	 */
	private static Map<String, Object> query(String name, String type, String isRequire, String defaultValue) {
		return Map.of("name", name, "type", type, "isRequire", isRequire, "defaultValue", defaultValue);
	}

	@Test
	void registryIsKeptAsATree() throws Exception {
		assertEquals(200, post("/service/save", service("sv-reg", base + "/rest", "GET", "restful", null)).get("state"));
		String id = (String) at(get("/service/loadByKey", "key", "sv-reg"), "data.id");
		assertEquals("sv-reg", at(get("/service/get", "serviceId", id), "data.key"));
		// Q^KEY_^EQ filters on an exact key.
		assertEquals(1, at(post("/service/query", request("Q^KEY_^EQ", "sv-reg")), "data.totalCount"));
		List<String> tree = ids(get("/service/getTreeData").get("data"));
		assertTrue(tree.contains(id));
		// The tree data lists the node with id 0 last, after the saved services.
		assertEquals("0", tree.get(tree.size() - 1));
		assertEquals(200, post("/service/remove", null, "ids", id).get("state"));
		assertEquals(null, get("/service/get", "serviceId", id).get("data"));
	}

	@Test
	void addressesAndWsdlOperations() throws Exception {
		// A relative URL passes as local but fails as remote, and so does an ftp address.
		assertEquals(200, get("/service/parseService", "url", "/api/x", "type", "local").get("state"));
		assertEquals(StateEnum.ERROR_SERVICE.getCode(), get("/service/parseService", "url", "/api/x", "type", "remote").get("state"));
		assertEquals(StateEnum.ERROR_SERVICE.getCode(), get("/service/parseService", "url", "ftp://host/x", "type", "remote").get("state"));
		// parseService4NodeDef reads the WSDL at the address and lists its operations, greet
		// first.
		assertEquals("greet", at(get("/service/parseService4NodeDef", "url", base + "/ws?wsdl"), "variables.data.0.name"));
		// loadWsdl only returns the services it would create, keyed by operation, under the given
		// parent and with type webservice. Nothing is stored until addWsdl, as loadByKey shows.
		Map<String, Object> loaded = get("/service/loadWsdl", "wsdl", base + "/ws?wsdl", "parentId", "ws-parent");
		assertEquals(List.of("greet", "ws-parent", "webservice"), List.of(at(loaded, "data.0.key"), at(loaded, "data.0.parentId"), at(loaded, "data.0.serviceType")));
		assertEquals(null, get("/service/loadByKey", "key", "greet").get("data"));
		post("/service/addWsdl", null, "wsdl", base + "/ws?wsdl", "parentId", "ws-parent");
		assertEquals("ws-parent", at(get("/service/loadByKey", "key", "greet"), "data.parentId"));

		// The SOAP reply body is converted to a JSON string, and the action echo shows that the
		// SOAPAction header was sent in quotes.
		Map<String, Object> soap = post("/service/execute", Map.of("key", "greet", "params", Map.of("who", "Ann")));
		assertEquals("{\"greetResponse\":{\"text\":\"Hello Ann\",\"action\":\"\\\"urn:hello/greet\\\"\"}}", soap.get("data"));
		// The server returns a fault for an empty name, yet the service added from the WSDL still
		// answers with state 200 and null data.
		Map<String, Object> fault = post("/service/execute", Map.of("key", "greet", "params", Map.of("who", "")));
		assertEquals(List.of(200, "null"), List.of(fault.get("state"), String.valueOf(fault.get("data"))));
		// The same operation saved with ignoreException N turns that fault into the service error
		// state.
		Map<String, Object> strict = service("greet-n", base + "/ws?wsdl", "POST", "webservice",
				Map.of("querys", List.of(query("who", "dynamic", "N", "")), "setting", Map.of("namespace", "urn:hello", "operation", "greet", "soapAction", "N")));
		strict.put("ignoreException", "N");
		post("/service/save", strict);
		assertEquals(StateEnum.ERROR_SERVICE.getCode(), post("/service/execute", Map.of("key", "greet-n", "params", Map.of("who", ""))).get("state"));
	}

	@Test
	void restServicesAreCalledWithQueryBodyAndHeaders() throws Exception {
		// Four services are saved: GET and POST against the echo, and two against the missing
		// /none path, one with ignoreException N and one without that setting.
		post("/service/save", service("sv-get", base + "/rest", "GET", "restful", null));
		post("/service/save", service("sv-post", base + "/rest", "POST", "restful", null));
		Map<String, Object> failing = service("sv-fail", base + "/none", "GET", "restful", null);
		failing.put("ignoreException", "N");
		post("/service/save", failing);
		post("/service/save", service("sv-ignore", base + "/none", "GET", "restful", null));

		// params.query becomes the URL query. A params.body map is sent as b=2, and params.header
		// adds the header.
		assertEquals("GET|a=1|null|", post("/service/execute", Map.of("key", "sv-get", "params", Map.of("query", Map.of("a", "1")))).get("data"));
		assertEquals("POST|null|t1|b=2", post("/service/execute", Map.of("key", "sv-post", "params", Map.of("body", Map.of("b", "2"), "header", Map.of("X-Token", "t1")))).get("data"));
		// A string body with bodyType json is sent unchanged.
		assertEquals("POST|null|null|{\"c\":3}", post("/service/execute", Map.of("key", "sv-post", "params", Map.of("body", "{\"c\":3}", "bodyType", "json"))).get("data"));
		// The /none call fails with the service error when ignoreException is N; without that
		// setting the state is 200 and the data is null or empty.
		assertEquals(StateEnum.ERROR_SERVICE.getCode(), post("/service/execute", Map.of("key", "sv-fail")).get("state"));
		Map<String, Object> ignored = post("/service/execute", Map.of("key", "sv-ignore"));
		assertEquals(List.of(200, ""), List.of(ignored.get("state"), String.valueOf(ignored.get("data")).replace("null", "")));
		// type test executes the servicePo carried in the request without saving it.
		assertEquals("GET|null|null|", post("/service/execute", Map.of("type", "test", "servicePo", service("unsaved", base + "/rest", "GET", "restful", null))).get("data"));
		assertEquals(null, get("/service/loadByKey", "key", "unsaved").get("data"));
	}

	@Test
	void nodeDefinitionTestsTakeFixedScriptAndRequiredParameters() throws Exception {
		Map<String, Object> querys = Map.of("querys", List.of(query("a", "fixed", "N", "x"), query("b", "script", "N", "1 + 1")));
		// Fixed parameters take their default value and script parameters are evaluated, so 1 + 1
		// becomes 2. Before t1 is saved the test call fails. Once it is saved, POST sends a=x&b=2
		// as the body and GET sends it as the query.
		assertEquals(StateEnum.ERROR_SERVICE.getCode(), post("/service/testService4NodeDef", service("t1", base + "/rest", "POST", "restful", querys)).get("state"));
		post("/service/save", service("t1", base + "/rest", "POST", "restful", querys));
		assertEquals("POST|null|null|a=x&b=2", post("/service/testService4NodeDef", service("t1", base + "/rest", "POST", "restful", querys)).get("data"));
		assertEquals("GET|a=x&b=2|null|", post("/service/testService4NodeDef", service("t1", base + "/rest", "GET", "restful", querys)).get("data"));
		// With no query parameters, the body map of the settings is sent as JSON.
		Map<String, Object> body = Map.of("querys", List.of(), "body", Map.of("d", 4));
		assertEquals("POST|null|null|{\"d\":4}", post("/service/testService4NodeDef", service("t3", base + "/rest", "POST", "restful", body)).get("data"));
		// A required dynamic parameter with no value makes the test call fail with the service
		// error.
		Map<String, Object> required = Map.of("querys", List.of(query("who", "dynamic", "Y", "")));
		assertEquals(StateEnum.ERROR_SERVICE.getCode(), post("/service/testService4NodeDef", service("t4", base + "/rest", "POST", "restful", required)).get("state"));
		// For a webservice the fixed who value fills the SOAP request, so the greeting names Bo;
		// an empty who draws a fault and, here, the service error.
		Map<String, Object> soap = Map.of("querys", List.of(query("who", "fixed", "Y", "Bo")), "setting", Map.of("namespace", "urn:hello", "operation", "greet", "soapAction", "N"));
		assertTrue(((String) post("/service/testService4NodeDef", service("t5", base + "/ws?wsdl", "POST", "webservice", soap)).get("data")).contains("Hello Bo"));
		Map<String, Object> nobody = Map.of("querys", List.of(query("who", "fixed", "N", "")), "setting", Map.of("namespace", "urn:hello", "operation", "greet", "soapAction", "N"));
		assertEquals(StateEnum.ERROR_SERVICE.getCode(), post("/service/testService4NodeDef", service("t6", base + "/ws?wsdl", "POST", "webservice", nobody)).get("state"));
	}
}
