/*
 * Declares one GET endpoint under /platform/subSystem that takes no parameters and returns the
 * party role tree as a list of tree nodes inside an APIResult.
 */
package com.lc.ibps.platform.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyRoleTreePo;

@RequestMapping(value = "/platform/subSystem")
@ResponseBody
public interface ISubSystemService {

	@RequestMapping(value = "/findPartyRoleTree", method = RequestMethod.GET)
	APIResult<List<PartyRoleTreePo>> findPartyRoleTree();
}
