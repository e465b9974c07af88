/*
 * Declares the read side of the tenant HTTP API under the same /party/tenant base path as
 * IPartyTenantMgrService. It offers a paged query that takes an APIRequest by POST, and two GETs
 * that list every tenant or fetch one by id.
 */
package com.lc.ibps.org.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyTenantPo;

@RequestMapping(value = "/party/tenant")
@ResponseBody
public interface IPartyTenantService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<PartyTenantPo>> query(APIRequest request);

	@RequestMapping(value = "/findAll", method = RequestMethod.GET)
	APIResult<List<PartyTenantPo>> findAll();

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<PartyTenantPo> get(String id);
}
