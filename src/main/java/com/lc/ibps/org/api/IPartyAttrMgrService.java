/*
 * Declares the POST write endpoints under /party/attr: save one PartyAttrPo and remove by an array
 * of attr ids, both returning an APIResult with no data. It shares its base path with
 * IPartyAttrService.
 */
package com.lc.ibps.org.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyAttrPo;

@RequestMapping(value = "/party/attr")
@ResponseBody
public interface IPartyAttrMgrService {

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(PartyAttrPo partyAttrPo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] attrIds);
}
