/*
 * Declares the write side of the tenant HTTP API under /party/tenant. Every operation is a POST
 * that returns an APIResult with no payload, so success or failure travels only in the result's
 * own fields.
 */
package com.lc.ibps.org.api;

import java.util.Date;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyTenantPo;

/**
 * Shares its base path with IPartyTenantService, which holds the read operations. A path added
 * here must not clash with query, findAll or get there.
 */
@RequestMapping(value = "/party/tenant")
@ResponseBody
public interface IPartyTenantMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(PartyTenantPo data);

	@RequestMapping(value = "/updateExpiredTime", method = RequestMethod.POST)
	APIResult<Void> updateExpiredTime(String id, Date expiredTime);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] ids);

	@RequestMapping(value = "/initialized", method = RequestMethod.POST)
	APIResult<Void> initialized(String id);
}
