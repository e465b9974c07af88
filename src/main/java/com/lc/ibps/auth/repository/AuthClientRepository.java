package com.lc.ibps.auth.repository;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The application clients and their comma-separated scopes.
 */
@Repository
public class AuthClientRepository {

	@Resource
	private JdbcTemplate jdbcTemplate;

	/** Whether the client exists and holds the scope. */
	public boolean isValidScope(String clientId, String scope) {
		List<String> scopes = jdbcTemplate.queryForList("SELECT SCOPE_ FROM IBPS_AUTH_CLIENT WHERE CLIENT_ID_ = ?", String.class, clientId);
		// Only the first row counts, and an unknown client or a null SCOPE_ gives false. Scopes
		// are split on commas without trimming, so "a, api" does not hold api.
		return !scopes.isEmpty() && scopes.get(0) != null && Arrays.asList(scopes.get(0).split(",")).contains(scope);
	}
}
