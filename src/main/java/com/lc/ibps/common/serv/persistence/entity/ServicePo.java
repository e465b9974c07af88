package com.lc.ibps.common.serv.persistence.entity;

import lombok.Data;

/**
 * An outside service that this service can call. requestData is JSON: "querys", the query parameters (each with
 * name, type fixed, dynamic or script, isRequire Y or N and defaultValue), "body", a JSON body, and "setting", the
 * SOAP namespace, operation and soapAction (Y or N) of a web service.
 */
@Data
public class ServicePo {

	private String id;
	private String name;
	/**
	 * getByKey looks this up. loadByWsdl sets it to the operation name, so a name shared across
	 * WSDLs gives the same key.
	 */
	private String key;
	private String address;
	/** POST or GET. */
	private String method;
	/** local or remote. */
	private String type;
	/** restful or webservice. */
	private String serviceType;
	private String parentId;
	/** N: a failed call fails the execute. */
	private String ignoreException;
	private String requestData;
}
