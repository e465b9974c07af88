/*
 * Lombok bean pairing one employee id with under ids, the argument of addUnder.
 */
package com.lc.ibps.common.vo;

import lombok.Data;

@Data
public class AddUnderVo {

	private String employeeId;
	/** Comma separated. */
	private String underIds;
}
