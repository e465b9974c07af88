/*
 * Stores outside services and builds web service definitions from a WSDL document. loadByWsdl
 * parses the WSDL with a namespace-aware DOM and walks every portType operation. It takes
 * parameter names from the operation's input message, either its parts or the fields of the schema
 * element a part refers to. It then checks the bindings for a SOAP action and returns unsaved
 * ServicePo rows that Service.save can store.
 */
package com.lc.ibps.common.serv.repository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.stereotype.Repository;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lc.ibps.api.base.constants.ServiceEnum;
import com.lc.ibps.api.base.constants.SourceEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.common.serv.domain.Service;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

@Repository
public class ServiceRepository extends AbstractRepository<ServicePo> {

	private static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public ServiceRepository() {
		super(ServicePo.class, "IBPS_COMMON_SERVICE");
	}

	public Service newInstance() {
		return newInstance(new ServicePo());
	}

	public Service newInstance(ServicePo po) {
		return new Service(this, po);
	}

	public ServicePo getByKey(String key) {
		return one("SELECT * FROM IBPS_COMMON_SERVICE WHERE KEY_ = ?", key);
	}

	/** One web service per operation of the WSDL, its input parts as dynamic query parameters; none is stored. */
	public List<ServicePo> loadByWsdl(String parentId, String type, String wsdlUrl) {
		Element definitions;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness, nodes carry no namespace URI, so the
			// getElementsByTagNameNS lookups in elements would find nothing.
			factory.setNamespaceAware(true);
			// parse(String) treats the string as a URI, so the WSDL is read from wsdlUrl itself.
			definitions = factory.newDocumentBuilder().parse(wsdlUrl).getDocumentElement();
		} catch (Exception e) {
			throw new BaseException("WSDL[" + wsdlUrl + "]读取失败", e);
		}
		// getAttribute yields an empty string, not null, when the attribute is missing.
		String namespace = definitions.getAttribute("targetNamespace");
		List<ServicePo> services = new ArrayList<>();
		// getElementsByTagNameNS searches all descendants, not only direct children.
		for (Element portType : elements(definitions, WSDL, "portType")) {
			for (Element operation : elements(portType, WSDL, "operation")) {
				String name = operation.getAttribute("name");
				List<Map<String, String>> querys = new ArrayList<>();
				for (Element input : elements(operation, WSDL, "input")) {
					// The message attribute is a qualified name such as tns:AddRequest, so its
					// prefix is stripped before matching message names.
					for (String param : params(definitions, local(input.getAttribute("message")))) {
						// Each parameter is dynamic, optional and has an empty default.
						querys.add(Map.of("name", param, "type", SourceEnum.DYNAMIC.getCode(), "isRequire", "N", "defaultValue", ""));
					}
				}
				Map<String, Object> requestData = new LinkedHashMap<>();
				requestData.put("querys", querys);
				requestData.put("setting", Map.of("namespace", namespace, "operation", name, "soapAction", soapAction(definitions, name) ? "Y" : "N"));
				ServicePo service = new ServicePo();
				service.setName(name);
				// The key is the operation name, so equal operation names in two portTypes give
				// equal keys.
				service.setKey(name);
				service.setAddress(wsdlUrl);
				service.setMethod("POST");
				service.setType(type);
				service.setServiceType(ServiceEnum.WEBSERVICE.getCode());
				service.setParentId(parentId);
				service.setRequestData(JacksonUtil.toJsonString(requestData));
				services.add(service);
			}
		}
		return services;
	}

	/** The parameter names of the message: its parts, or the fields of a part's schema element. */
	private static List<String> params(Element definitions, String message) {
		List<String> params = new ArrayList<>();
		for (Element msg : elements(definitions, WSDL, "message")) {
			if (!msg.getAttribute("name").equals(message)) {
				continue;
			}
			for (Element part : elements(msg, WSDL, "part")) {
				// A part without an element attribute is itself a parameter, named by its name.
				if (part.getAttribute("element").isEmpty()) {
					params.add(part.getAttribute("name"));
					continue;
				}
				// Schema elements are searched across the whole document, nested ones included.
				for (Element element : elements(definitions, XSD, "element")) {
					if (element.getAttribute("name").equals(local(part.getAttribute("element")))) {
						// Every descendant element counts, so fields of nested types are flattened
						// into one list.
						for (Element field : elements(element, XSD, "element")) {
							params.add(field.getAttribute("name"));
						}
					}
				}
			}
		}
		return params;
	}

	/** Whether a binding gives the operation a SOAP action. */
	private static boolean soapAction(Element definitions, String operation) {
		for (Element binding : elements(definitions, WSDL, "binding")) {
			for (Element op : elements(binding, WSDL, "operation")) {
				// The "*" namespace matches the soap:operation child whatever SOAP namespace it
				// uses; op itself is not among its own descendants.
				NodeList soap = op.getElementsByTagNameNS("*", "operation");
				// A matching operation in any binding is enough; a missing or empty soapAction
				// counts as none.
				if (op.getAttribute("name").equals(operation) && soap.getLength() > 0 && !((Element) soap.item(0)).getAttribute("soapAction").isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	private static List<Element> elements(Element parent, String namespace, String name) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getElementsByTagNameNS(namespace, name);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static String local(String qname) {
		// With no colon, indexOf gives -1 and the whole name is kept; "tns:Add" gives "Add".
		return qname.substring(qname.indexOf(':') + 1);
	}
}
