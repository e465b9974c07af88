// Stand-in for the platform's conversion of a registration record to a user.
package com.lc.ibps.cloud.oauth.helper;

import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.register.persistence.entity.RegDataPo;

public class RegDataToUser {

	/** The user of the registration: its id, and its mobile number as account. */
	public static PartyUserPo toUser(RegDataPo regData) {
		PartyUserPo user = new PartyUserPo();
		user.setId(regData.getUserId());
		user.setAccount(regData.getMobile());
		return user;
	}
}
