// Stand-in for the registration service's record of a user registered by mobile number (the service is another server).
package com.lc.ibps.register.persistence.entity;

import lombok.Data;

@Data
public class RegDataPo {

	private String userId;
	private String mobile;
}
