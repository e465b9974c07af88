/*
 * Pairs a party type with an array of string values.
 */
package com.lc.ibps.org.vo;

import lombok.Data;

@Data
public class LevelVo {

	private String partyType;
	private String[] values;
}
