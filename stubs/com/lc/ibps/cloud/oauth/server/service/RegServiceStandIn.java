// Plain stand-in for the registration service, another server: it knows no registration.
package com.lc.ibps.cloud.oauth.server.service;

import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.register.persistence.entity.RegDataPo;

@Service
public class RegServiceStandIn implements IRegService {

	@Override
	public APIResult<RegDataPo> get(String mobile) {
		return new APIResult<>();
	}
}
