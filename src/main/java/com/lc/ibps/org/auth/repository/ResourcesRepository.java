package com.lc.ibps.org.auth.repository;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;

@Repository
public class ResourcesRepository extends AbstractRepository<ResourcesPo> {

	/** The ids of the resources granted to the roles of the user. */
	static final String USER_RESOURCES = "SELECT RES_ID_ FROM IBPS_AUTH_RES_ROLE WHERE ROLE_ID_ IN (SELECT ROLE_ID_ FROM IBPS_PARTY_USER_ROLE WHERE USER_ID_ = ?)";

	public ResourcesRepository() {
		super(ResourcesPo.class, "IBPS_AUTH_RES");
	}

	/** All resources for a super user, else those granted to the user's roles. */
	public List<ResourcesPo> findByUserId(String userId, boolean isSuper) {
		return isSuper ? findAll() : list("SELECT * FROM IBPS_AUTH_RES WHERE ID_ IN (" + USER_RESOURCES + ")", userId);
	}

	/**
	 * The favourite resources (table AR) of the user in the param favoritesUserId; unless the param isSuper, only those
	 * granted to the user's roles.
	 */
	public List<ResourcesPo> queryByFavorites(QueryFilter filter) {
		Object userId = filter.getParams().get("favoritesUserId");
		String sql = "SELECT AR.* FROM IBPS_AUTH_RES AR JOIN IBPS_AUTH_RES_FAVORITES F ON F.RES_ID_ = AR.ID_ WHERE F.USER_ID_ = ?";
		// Only Boolean.TRUE counts as super. A missing param or the string "true" still gets the
		// role filter.
		if (Boolean.TRUE.equals(filter.getParams().get("isSuper"))) {
			return query(sql, filter, userId);
		}
		// Two binds: the first for F.USER_ID_, the second for the ? inside USER_RESOURCES.
		return query(sql + " AND AR.ID_ IN (" + USER_RESOURCES + ")", filter, userId, userId);
	}
}
