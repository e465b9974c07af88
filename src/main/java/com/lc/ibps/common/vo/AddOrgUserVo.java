/*
 * Lombok bean pairing one org id with user ids, the argument of addOrgUser.
 */
package com.lc.ibps.common.vo;

import lombok.Data;

@Data
public class AddOrgUserVo {

	private String orgId;
	/** Comma separated. */
	private String userIds;
}
