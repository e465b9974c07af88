/*
 * Lombok bean pairing one position id with user ids, the argument of addPositionUser.
 */
package com.lc.ibps.common.vo;

import lombok.Data;

@Data
public class AddPositionUserVo {

	private String positionId;
	/** Comma separated. */
	private String userIds;
}
