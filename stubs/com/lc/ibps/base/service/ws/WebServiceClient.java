// Stand-in for the platform's SOAP client: posts a SOAP 1.1 envelope of the command over httpclient and reads the
// response with the JDK's XML parser.
package com.lc.ibps.base.service.ws;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.util.HtmlUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.service.api.model.InvokeCmd;
import com.lc.ibps.base.service.api.model.InvokeResult;

@Component
public class WebServiceClient {

	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Calls the operation at the address (a WSDL address loses its ?wsdl); the response body as JSON, or the fault. */
	public InvokeResult invoke(InvokeCmd cmd) {
		String address = cmd.getAddress().replaceAll("(?i)\\?wsdl$", "");
		String namespace = cmd.getOperatorNamespace() == null ? "" : cmd.getOperatorNamespace();
		StringBuilder body = new StringBuilder();
		if (cmd.getJsonParam() != null) {
			JacksonUtil.toMap(cmd.getJsonParam()).forEach((name, value) -> body.append('<').append(name).append('>')
					.append(value == null ? "" : HtmlUtils.htmlEscape(value.toString())).append("</").append(name).append('>'));
		}
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"" + SOAP + "\" xmlns:ns=\"" + namespace + "\"><soapenv:Body><ns:"
				+ cmd.getOperatorName() + ">" + body + "</ns:" + cmd.getOperatorName() + "></soapenv:Body></soapenv:Envelope>";
		HttpPost post = new HttpPost(address);
		post.setEntity(new StringEntity(envelope, ContentType.create("text/xml", StandardCharsets.UTF_8)));
		post.setHeader("SOAPAction", cmd.isSoapAction() ? "\"" + namespace + (namespace.endsWith("/") ? "" : "/") + cmd.getOperatorName() + "\"" : "\"\"");
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpResponse response = client.execute(post);
			String xml = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element bodyElement = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
					.getDocumentElement().getElementsByTagNameNS(SOAP, "Body").item(0);
			Element content = firstChild(bodyElement);
			if (content == null || "Fault".equals(content.getLocalName())) {
				NodeList fault = content == null ? null : content.getElementsByTagName("faultstring");
				String message = fault != null && fault.getLength() > 0 ? fault.item(0).getTextContent() : "HTTP " + response.getStatusLine().getStatusCode();
				return new InvokeResult(null, new BaseException(message));
			}
			return new InvokeResult(JacksonUtil.toJsonString(Map.of(content.getLocalName(), value(content))), null);
		} catch (Exception e) {
			return new InvokeResult(null, e);
		}
	}

	private static Element firstChild(Node node) {
		for (Node child = node == null ? null : node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	/** An element's text, or a map of its child elements (a repeated name gives a list). */
	@SuppressWarnings("unchecked")
	private static Object value(Element element) {
		if (firstChild(element) == null) {
			return element.getTextContent();
		}
		Map<String, Object> map = new LinkedHashMap<>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				Object value = value((Element) child);
				map.merge(child.getLocalName(), value, (old, added) -> {
					List<Object> list = old instanceof List ? (List<Object>) old : new ArrayList<>(List.of(old));
					list.add(added);
					return list;
				});
			}
		}
		return map;
	}
}
