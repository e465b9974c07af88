/*
 * Declares the read endpoints under /party/org, beside the writes of IPartyOrgMgrService. Paged
 * POST queries and a tree POST take an APIRequest. GET and POST lookups by user or level return
 * PartyOrgPo lists, while findByUserIdRelation returns PartyEntityPo instead.
 */
package com.lc.ibps.org.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityTreePo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.vo.IdKeyVo;

@RequestMapping(value = "/party/org")
@ResponseBody
public interface IPartyOrgService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<PartyOrgPo>> query(APIRequest request);

	@RequestMapping(value = "/queryWithLevel", method = RequestMethod.POST)
	APIResult<APIPageList<PartyOrgPo>> queryWithLevel(APIRequest request);

	@RequestMapping(value = "/findAll", method = RequestMethod.GET)
	APIResult<List<PartyOrgPo>> findAll();

	@RequestMapping(value = "/findTreeData", method = RequestMethod.POST)
	APIResult<List<PartyEntityTreePo>> findTreeData(APIRequest request);

	/**
	 * findByUserIds takes the ids as a GET array, while findByUserIdsVo below takes them wrapped
	 * in an IdKeyVo in a POST.
	 */
	@RequestMapping(value = "/findByUserIds", method = RequestMethod.GET)
	APIResult<List<PartyOrgPo>> findByUserIds(String[] userIds);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<PartyOrgPo> get(String orgId);

	@RequestMapping(value = "/findByUserId", method = RequestMethod.GET)
	APIResult<List<PartyOrgPo>> findByUserId(String userId);

	@RequestMapping(value = "/findByUserIdsVo", method = RequestMethod.POST)
	APIResult<List<PartyOrgPo>> findByUserIdsVo(IdKeyVo idKeyVo);

	/**
	 * Returns PartyEntityPo, not PartyOrgPo, for a user id and a relation type key.
	 */
	@RequestMapping(value = "/findByUserIdRelation", method = RequestMethod.GET)
	APIResult<List<PartyEntityPo>> findByUserIdRelation(String userId, String relTypeKey);

	/**
	 * levelIds is a single String here, while findByUserIds takes an array.
	 */
	@RequestMapping(value = "/findByLevelIds", method = RequestMethod.GET)
	APIResult<List<PartyOrgPo>> findByLevelIds(String levelIds);
}
