/*
 * Declares the HTTP endpoints under /service for outside services (ServicePo): reading them as a
 * tree, paged query, get, save, remove, running one, loading by key, and building them from a
 * service URL or a WSDL. Each mapping fixes its HTTP method, and every answer is an APIResult
 * written as the response body.
 */
package com.lc.ibps.common.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.common.vo.ServiceExecuteVo;

@RequestMapping(value = "/service")
@ResponseBody
public interface IServiceService {

	@RequestMapping(value = "/getTreeData", method = RequestMethod.GET)
	APIResult<List<ServicePo>> getTreeData();

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<ServicePo>> query(APIRequest request);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<ServicePo> get(String serviceId);

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(ServicePo servicePo);

	/**
	 * Takes an array of ids, so several services can be removed in one call.
	 */
	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] ids);

	@RequestMapping(value = "/execute", method = RequestMethod.POST)
	APIResult<Object> execute(ServiceExecuteVo serviceExecuteVo);

	@RequestMapping(value = "/loadByKey", method = RequestMethod.GET)
	APIResult<ServicePo> loadByKey(String key);

	/**
	 * Takes a type and parent id like the WSDL endpoints, while parseService4NodeDef takes only
	 * the url and method.
	 */
	@RequestMapping(value = "/parseService", method = RequestMethod.GET)
	APIResult<Void> parseService(String url, String method, String type, String parentId);

	@RequestMapping(value = "/parseService4NodeDef", method = RequestMethod.GET)
	APIResult<Void> parseService4NodeDef(String url, String method);

	@RequestMapping(value = "/testService4NodeDef", method = RequestMethod.POST)
	APIResult<Object> testService4NodeDef(ServicePo servicePo);

	/**
	 * Same parameters as loadWsdl, but mapped to POST.
	 */
	@RequestMapping(value = "/addWsdl", method = RequestMethod.POST)
	APIResult<List<ServicePo>> addWsdl(String wsdl, String type, String parentId);

	@RequestMapping(value = "/loadWsdl", method = RequestMethod.GET)
	APIResult<List<ServicePo>> loadWsdl(String wsdl, String type, String parentId);
}
