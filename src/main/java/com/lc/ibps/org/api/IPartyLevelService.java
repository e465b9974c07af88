/*
 * Declares the read endpoints under /party/level, beside the writes of IPartyLevelMgrService. It
 * offers a paged POST query, GET lookups by type, by id, or by type with a numeric level, and a
 * POST returning matching ids.
 */
package com.lc.ibps.org.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyLevelPo;
import com.lc.ibps.org.vo.LevelVo;

@RequestMapping(value = "/party/level")
@ResponseBody
public interface IPartyLevelService {

	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<PartyLevelPo>> query(APIRequest request);

	@RequestMapping(value = "/findByType", method = RequestMethod.GET)
	APIResult<List<PartyLevelPo>> findByType(String type);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<PartyLevelPo> get(String levelId);

	/**
	 * value is the only numeric argument here, a boxed Integer paired with partyType.
	 */
	@RequestMapping(value = "/getByTypeAndLevel", method = RequestMethod.GET)
	APIResult<PartyLevelPo> getByTypeAndLevel(String partyType, Integer value);

	/**
	 * Takes a LevelVo in a POST and returns only the ids, as Strings.
	 */
	@RequestMapping(value = "/findIdsByTypeAndLevel", method = RequestMethod.POST)
	APIResult<List<String>> findIdsByTypeAndLevel(LevelVo levelVo);
}
