/*
 * One option of an extended attribute, ordered by sn within that attribute.
 */
package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

@Data
public class PartyAttrOptPo {

	private String id;
	private String attrId;
	private String name;
	private String value;
	private Integer sn;
}
