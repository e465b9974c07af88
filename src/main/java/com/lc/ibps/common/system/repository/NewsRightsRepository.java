/*
 * Reads, through the injected JdbcTemplate, the news ids recorded for one org in
 * IBPS_COMMON_NEWS_RIGHTS.
 */
package com.lc.ibps.common.system.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * The notices granted to orgs.
 */
@Repository
public class NewsRightsRepository {

	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * orgId is bound as the ? parameter. An org with no rows, or a null orgId, gives an empty
	 * list.
	 */
	public List<String> getNewsIdList(String orgId) {
		return jdbcTemplate.queryForList("SELECT NEWS_ID_ FROM IBPS_COMMON_NEWS_RIGHTS WHERE ORG_ID_ = ?", String.class, orgId);
	}
}
