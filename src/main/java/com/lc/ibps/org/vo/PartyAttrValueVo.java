package com.lc.ibps.org.vo;

import lombok.Data;

/**
 * A party's value of an extended attribute.
 */
@Data
public class PartyAttrValueVo {

	/**
	 * The value is held as a String whatever the attribute's kind.
	 */
	private String attrId;
	private String value;
}
