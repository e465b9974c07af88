/*
 * Declares one GET endpoint, /party/attrOpt/findByAttrId, which lists PartyAttrOptPo entries
 * looked up by a single attr id and wraps them in an APIResult.
 */
package com.lc.ibps.org.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyAttrOptPo;

@RequestMapping(value = "/party/attrOpt")
@ResponseBody
public interface IPartyAttrOptService {

	@RequestMapping(value = "/findByAttrId", method = RequestMethod.GET)
	APIResult<List<PartyAttrOptPo>> findByAttrId(String attrId);
}
