/*
 * Reads API grants joined with their registered APIs, so each grant carries the API's uri as its
 * url, its rate limits and its internal flag. A thread-local switch set by setSkipInternal makes
 * later finds on the same thread drop grants of internal APIs. The switch stays on for that thread
 * until removeSkipInternal is called, so a pooled thread keeps it between tasks otherwise.
 */
package com.lc.ibps.auth.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.auth.persistence.entity.AuthApiGrantPo;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.repository.AbstractRepository;

@Repository
public class AuthApiGrantRepository extends AbstractRepository<AuthApiGrantPo> {

	/** Grants with their APIs' urls and limits. */
	private static final String WITH_API = "SELECT * FROM (SELECT G.*, A.API_URI_ AS API_URL_, A.LIMIT_, A.TEST_LIMIT_, A.INTERNAL_"
			+ " FROM IBPS_AUTH_API_GRANT G JOIN IBPS_AUTH_APP_API A ON A.API_KEY_ = G.API_KEY_) T WHERE 1=1";

	/** Whether the finds of the current thread leave out the grants of internal APIs. */
	private final ThreadLocal<Boolean> skipInternal = new ThreadLocal<>();

	public AuthApiGrantRepository() {
		super(AuthApiGrantPo.class, "IBPS_AUTH_API_GRANT");
	}

	public void setSkipInternal() {
		skipInternal.set(true);
	}

	public void removeSkipInternal() {
		skipInternal.remove();
	}

	public List<AuthApiGrantPo> findByGrantTypeGrantKey(String grantType, String grantKey) {
		// List.of refuses a null element, so a null grantKey throws here rather than matching
		// nothing.
		return findByGrantTypeGrantKeys(grantType, List.of(grantKey));
	}

	public List<AuthApiGrantPo> findByGrantTypeGrantKeys(String grantType, List<String> grantKeys) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilter("GRANT_TYPE_", grantType, QueryOP.EQUAL);
		filter.addFilter("GRANT_KEY_", grantKeys, QueryOP.IN);
		// An unset or removed flag adds no condition; INTERNAL_ IS NULL keeps APIs with no flag,
		// which <> 'Y' alone would drop because a comparison with null is never true.
		return query(WITH_API + (Boolean.TRUE.equals(skipInternal.get()) ? " AND (INTERNAL_ IS NULL OR INTERNAL_ <> 'Y')" : ""), filter);
	}
}
