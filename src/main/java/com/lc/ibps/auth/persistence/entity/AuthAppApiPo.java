package com.lc.ibps.auth.persistence.entity;

import lombok.Data;

/**
 * A registered API: its key, its uri (segments may be * or {name}), its scopes and its rate limits (requests a second;
 * limit in the prod profile, testLimit elsewhere).
 */
@Data
public class AuthAppApiPo {

	private String id;
	private String apiKey;
	/**
	 * AuthAppApiRepository.getByApiUri matches this exactly. A uri with * or {name} only matches
	 * its own literal text.
	 */
	private String apiUri;
	private String scope;
	private Long limit;
	private Long testLimit;
	/** Y for an internal API, which grant lookups that skip internal APIs leave out. */
	private String internal;
}
