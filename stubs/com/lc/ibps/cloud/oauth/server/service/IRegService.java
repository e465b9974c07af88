// Stand-in for the registration service, another server: users registered by mobile number.
package com.lc.ibps.cloud.oauth.server.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.register.persistence.entity.RegDataPo;

public interface IRegService {

	APIResult<RegDataPo> get(String mobile);
}
