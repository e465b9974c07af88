/*
 * Bundles one employee with the data edited alongside it: its account, attribute values,
 * positions, roles and groups.
 */
package com.lc.ibps.org.party.persistence.vo;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.vo.PartyAttrValueVo;

import lombok.Data;

/**
 * An employee with its user, attribute values, positions (with their main post and principal flags), roles and groups.
 */
@Data
public class PartyEmployeeVo {

	/**
	 * Only the employee starts null; the user and every list start empty, so callers can add to
	 * them without null checks.
	 */
	private PartyEmployeePo partyEmployeePo;
	private PartyUserPo user = new PartyUserPo();
	private List<PartyAttrValueVo> attrValueVoList = new ArrayList<>();
	private List<PartyPositionPo> positionVoList = new ArrayList<>();
	private List<PartyRolePo> roleVoList = new ArrayList<>();
	private List<PartyUserGroupPo> userGroupPoList = new ArrayList<>();
}
