/*
 * Carries party aliases with a party type and a relation type.
 */
package com.lc.ibps.org.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class PartyRelVo {

	private List<String> aliases = new ArrayList<>();
	private String partyType;
	private String partyRelType;
}
