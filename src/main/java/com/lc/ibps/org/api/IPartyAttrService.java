/*
 * Declares the read endpoints under /party/attr, the path whose save and remove sit in
 * IPartyAttrMgrService. A paged POST query takes an APIRequest. The GET lookups take plain string
 * arguments and return lists of PartyAttrPo or a single PartyAttrPo, each wrapped in APIResult.
 */
package com.lc.ibps.org.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyAttrPo;

@RequestMapping(value = "/party/attr")
@ResponseBody
public interface IPartyAttrService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<PartyAttrPo>> query(APIRequest request);

	@RequestMapping(value = "/findByTypeAndPartyType", method = RequestMethod.GET)
	APIResult<List<PartyAttrPo>> findByTypeAndPartyType(String type, String partyType);

	/**
	 * The 4Edit and 4Get variants take the same partyType and userId pair; only the path tells
	 * them apart.
	 */
	@RequestMapping(value = "/findByPartyTypeUserId4Edit", method = RequestMethod.GET)
	APIResult<List<PartyAttrPo>> findByPartyTypeUserId4Edit(String partyType, String userId);

	@RequestMapping(value = "/findByPartyTypeUserId4Get", method = RequestMethod.GET)
	APIResult<List<PartyAttrPo>> findByPartyTypeUserId4Get(String partyType, String userId);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<PartyAttrPo> get(String attrId);

	@RequestMapping(value = "/load", method = RequestMethod.GET)
	APIResult<PartyAttrPo> load(String attrId);
}
