/*
 * Carries lists of party ids and keys with a party type.
 */
package com.lc.ibps.org.vo;

import java.util.List;

import lombok.Data;

@Data
public class IdKeyVo {

	private List<String> ids;
	private List<String> keys;
	private String partyType;
}
