package com.lc.ibps.auth.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.auth.persistence.entity.AuthAppApiPo;
import com.lc.ibps.base.framework.repository.AbstractRepository;

@Repository
public class AuthAppApiRepository extends AbstractRepository<AuthAppApiPo> {

	public AuthAppApiRepository() {
		super(AuthAppApiPo.class, "IBPS_AUTH_APP_API");
	}

	/** The API registered for the uri; null when there is none. */
	public AuthAppApiPo getByApiUri(String uri) {
		// This is an exact text match on API_URI_. A request path is not resolved against * or
		// {name} segments.
		return one("SELECT * FROM IBPS_AUTH_APP_API WHERE API_URI_ = ?", uri);
	}
}
