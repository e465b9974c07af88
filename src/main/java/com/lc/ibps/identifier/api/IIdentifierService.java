/*
 * Declares the read side of /identifier, the same base path as IIdentifierMgrService. Paged POST
 * queries take an APIRequest, GET lookups go by id or alias, and three calls answer with a String.
 * Every result is wrapped in APIResult and, through the type-level @ResponseBody, written to the
 * response body.
 */
package com.lc.ibps.identifier.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.system.persistence.entity.IdentityPo;

@RequestMapping(value = "/identifier")
@ResponseBody
public interface IIdentifierService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<IdentityPo>> query(APIRequest request);

	@RequestMapping(value = "/querySelectorData", method = RequestMethod.POST)
	APIResult<APIPageList<IdentityPo>> querySelectorData(APIRequest request);

	@RequestMapping(value = "/findAll", method = RequestMethod.GET)
	APIResult<List<IdentityPo>> findAll();

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<IdentityPo> get(String id);

	@RequestMapping(value = "/getByAlias", method = RequestMethod.GET)
	APIResult<IdentityPo> getByAlias(String alias);

	@RequestMapping(value = "/test", method = RequestMethod.POST)
	APIResult<String> test(IdentityPo identityPo);

	/**
	 * This is a POST. testGetNextIdByAlias takes the same alias argument but is mapped to GET.
	 */
	@RequestMapping(value = "/getNextIdByAlias", method = RequestMethod.POST)
	APIResult<String> getNextIdByAlias(String alias);

	@RequestMapping(value = "/testGetNextIdByAlias", method = RequestMethod.GET)
	APIResult<String> testGetNextIdByAlias(String alias);
}
