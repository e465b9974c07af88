/*
 * A domain object for an outside service; save(List) stores a batch of services through the
 * repository, one save call for each.
 */
package com.lc.ibps.common.serv.domain;

import java.util.List;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.common.serv.repository.ServiceRepository;

public class Service extends AbstractDomain<ServicePo> {

	public Service(ServiceRepository repository, ServicePo data) {
		super(repository, data);
	}

	public void save(List<ServicePo> services) {
		for (ServicePo service : services) {
			repository.save(service);
		}
	}
}
