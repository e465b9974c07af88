/*
 * Declares the POST write endpoints under /identifier: save an IdentityPo, remove by an array of
 * ids, and recover by alias. Each answers with an APIResult that carries no data.
 */
package com.lc.ibps.identifier.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.system.persistence.entity.IdentityPo;

/**
 * The type-level path is prefixed to each method path, so save serves /identifier/save.
 */
@RequestMapping(value = "/identifier")
@ResponseBody
public interface IIdentifierMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(IdentityPo identityPo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] ids);

	@RequestMapping(value = "/recoverByAlias", method = RequestMethod.POST)
	APIResult<Void> recoverByAlias(String alias);
}
