/*
 * Declares GET endpoints under /platform/apiGrant that answer with a boolean: whether a URI is
 * granted to anonymous callers, or to a given client and account.
 */
package com.lc.ibps.platform.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;

@RequestMapping(value = "/platform/apiGrant")
@ResponseBody
public interface IAuthApiGrantService {

	@RequestMapping(value = "/hasAnonymousApiGrant", method = RequestMethod.GET)
	APIResult<Boolean> hasAnonymousApiGrant(String uri);

	@RequestMapping(value = "/hasApiGrant", method = RequestMethod.GET)
	APIResult<Boolean> hasApiGrant(String uri, String clientId, String account);
}
