package com.lc.ibps.org.party.persistence.entity;

import java.util.List;

import lombok.Data;

/**
 * An extended attribute of a party type; each party's values are rows of their own table.
 */
@Data
public class PartyAttrPo {

	private String id;
	private String name;
	/** Letters, digits and underscores, unique among the attributes. */
	private String key;
	private String type;
	/**
	 * The party type it extends, matched against PARTY_TYPE_ by the attribute queries.
	 */
	private String partyType;
	private String dataType;
	private Integer sn;
	/** One party's value, where the attribute is read with it. */
	private String value;
	/** Its options; stored with it when given. */
	private List<PartyAttrOptPo> options;
}
