/*
 * Binds SubSystemPo to the IBPS_AUTH_SUBSYSTEM table through AbstractRepository and adds no
 * methods of its own, so reads and writes come from the base class.
 */
package com.lc.ibps.org.auth.repository;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;

@Repository
public class SubSystemRepository extends AbstractRepository<SubSystemPo> {

	public SubSystemRepository() {
		super(SubSystemPo.class, "IBPS_AUTH_SUBSYSTEM");
	}
}
