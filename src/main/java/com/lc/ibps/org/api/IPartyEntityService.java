/*
 * Declares endpoints under /party/entity that look up party entities by id, alias, party type,
 * user id, account, or attribute key and value; tree lookups return PartyEntityTreePo lists.
 * Writes sit beside the reads: save, addAttr and remove answer with an APIResult carrying no data,
 * while trans returns a PartyEntityTransResultVo.
 */
package com.lc.ibps.org.api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityTreePo;
import com.lc.ibps.org.vo.IdKeyVo;
import com.lc.ibps.org.vo.PartyEntityAttrVo;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

@RequestMapping(value = "/party/entity")
@ResponseBody
public interface IPartyEntityService {

	/**
	 * This is a POST taking an APIRequest, yet it returns a plain List of String rather than a
	 * paged list.
	 */
	@RequestMapping(value = "/findByAttrKeyValue", method = RequestMethod.POST)
	APIResult<List<String>> findByAttrKeyValue(APIRequest request);

	@RequestMapping(value = "/findTreeByType", method = RequestMethod.GET)
	APIResult<List<PartyEntityTreePo>> findTreeByType(String partyType);

	@RequestMapping(value = "/getByIdPartyType", method = RequestMethod.GET)
	APIResult<PartyEntityPo> getByIdPartyType(String entityId, String partyType);

	/**
	 * findByIds and findByAliasPartyType take an IdKeyVo in a POST, while most other lookups here
	 * take GET arguments.
	 */
	@RequestMapping(value = "/findByIds", method = RequestMethod.POST)
	APIResult<List<PartyEntityPo>> findByIds(IdKeyVo idKeyVo);

	@RequestMapping(value = "/findByAliasPartyType", method = RequestMethod.POST)
	APIResult<List<PartyEntityPo>> findByAliasPartyType(IdKeyVo idKeyVo);

	@RequestMapping(value = "/getByAlias", method = RequestMethod.GET)
	APIResult<PartyEntityPo> getByAlias(String alias);

	@RequestMapping(value = "/findByUserId", method = RequestMethod.GET)
	APIResult<List<PartyEntityPo>> findByUserId(String userId);

	@RequestMapping(value = "/findByUserIdExceptRel", method = RequestMethod.GET)
	APIResult<List<PartyEntityPo>> findByUserIdExceptRel(String userId, String[] exceptPartyRel);

	/**
	 * The boolean descendants flag is the only non-string, non-object argument in this interface.
	 */
	@RequestMapping(value = "/findChildren", method = RequestMethod.GET)
	APIResult<List<PartyEntityPo>> findChildren(String alias, String partyType, boolean descendants);

	@RequestMapping(value = "/findByAccount", method = RequestMethod.GET)
	APIResult<List<PartyEntityPo>> findByAccount(String account);

	/**
	 * Returns a map of String to Object rather than a typed entity for the given entity ids and
	 * type.
	 */
	@RequestMapping(value = "/getSelectorInfo", method = RequestMethod.GET)
	APIResult<Map<String, Object>> getSelectorInfo(String[] entityIds, String type);

	/**
	 * Both arguments are arrays, org ids and entity ids, and the answer comes back as tree nodes.
	 */
	@RequestMapping(value = "/findOrgTreeByPid", method = RequestMethod.GET)
	APIResult<List<PartyEntityTreePo>> findOrgTreeByPid(String[] orgIds, String[] entityIds);

	@RequestMapping(value = "/findPositionTreeByOid", method = RequestMethod.GET)
	APIResult<List<PartyEntityTreePo>> findPositionTreeByOid(String orgId, String[] entityIds);

	@RequestMapping(value = "/findAll", method = RequestMethod.GET)
	APIResult<List<PartyEntityPo>> findAll();

	@RequestMapping(value = "/save", method = RequestMethod.POST)
	APIResult<Void> save(PartyEntityPo partyEntityPo);

	@RequestMapping(value = "/addAttr", method = RequestMethod.POST)
	APIResult<Void> addAttr(PartyEntityAttrVo partyEntityAttrVo);

	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] entityIds);

	@RequestMapping(value = "/findByUserIdPartyType", method = RequestMethod.GET)
	APIResult<List<PartyEntityPo>> findByUserIdPartyType(String userId, String partyType);

	@RequestMapping(value = "/findParents", method = RequestMethod.GET)
	APIResult<List<PartyEntityPo>> findParents(String alias, String partyType);

	@RequestMapping(value = "/getByAliasPartyType", method = RequestMethod.GET)
	APIResult<PartyEntityPo> getByAliasPartyType(String alias, String partyType);

	/**
	 * This is the one tree lookup that takes an APIRequest in a POST; the other tree lookups here
	 * are GETs with plain arguments.
	 */
	@RequestMapping(value = "/findPosTreeData", method = RequestMethod.POST)
	APIResult<List<PartyEntityTreePo>> findPosTreeData(APIRequest request);

	/**
	 * Returns a single PartyEntityPo, where findParents with the same alias and partyType returns
	 * a list.
	 */
	@RequestMapping(value = "/getDirectParent", method = RequestMethod.GET)
	APIResult<PartyEntityPo> getDirectParent(String alias, String partyType);

	/**
	 * Takes a PartyEntityTransVo and is the only write here whose APIResult carries data.
	 */
	@RequestMapping(value = "/trans", method = RequestMethod.POST)
	APIResult<PartyEntityTransResultVo> trans(PartyEntityTransVo transVo);
}
