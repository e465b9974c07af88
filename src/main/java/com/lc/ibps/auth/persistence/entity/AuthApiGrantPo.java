package com.lc.ibps.auth.persistence.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A grant of a registered API to a user, role, resource or client (grantType and grantKey), read with the API's url
 * and rate limits. Grants of the same API are equal.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class AuthApiGrantPo {

	private String id;
	private String grantType;
	private String grantKey;
	/**
	 * Equality uses only apiKey and apiUrl. A set therefore keeps one grant per API, however many
	 * holders grant it.
	 */
	@EqualsAndHashCode.Include
	private String apiKey;
	@EqualsAndHashCode.Include
	private String apiUrl;
	private Long limit;
	private Long testLimit;
}
