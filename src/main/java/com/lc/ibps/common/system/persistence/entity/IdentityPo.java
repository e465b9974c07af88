package com.lc.ibps.common.system.persistence.entity;

import lombok.Data;

/**
 * A serial number rule: the regulation holds date parts such as {yyyy}{MM}{dd} and {NO}, the sequence
 * padded with zeros to noLength; the sequence starts at initValue and grows by step.
 */
@Data
public class IdentityPo {

	private String id;
	private String name;
	private String alias;
	private String regulation;
	/**
	 * Null means no padding. A longer number is never cut: 12345 with noLength 3 stays 12345.
	 */
	private Integer noLength;
	private Integer step;
	private Integer initValue;
	/** The last number given out; null before the first one. */
	private Integer curValue;
}
