/*
 * Holds an entity id with its attribute values, starting as an empty list.
 */
package com.lc.ibps.org.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class PartyEntityAttrVo {

	private String entityId;
	private List<PartyAttrValueVo> attrValueVoList = new ArrayList<>();
}
