package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

/**
 * A relation of the business type biz from the main party to the sub party.
 */
@Data
public class PartyRelPo {

	private String id;
	private String mainPid;
	private String subPid;
	/**
	 * For PartyRelType.UNDER the main party is the superior and the sub party the subordinate.
	 */
	private String biz;
}
