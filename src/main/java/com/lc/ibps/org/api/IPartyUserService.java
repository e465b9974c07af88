/*
 * Declares the user HTTP API under /party/user. It covers paged user queries driven by an
 * APIRequest, single-user lookups, lookups of users tied to parties, roles, groups and relations,
 * and writes that change passwords or remove users. Every answer is wrapped in APIResult: paged
 * answers as APIPageList of PartyUserPo, and most relation lookups as lists of DefaultPartyUserPo.
 */
package com.lc.ibps.org.api;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.vo.PartyRelVo;
import com.lc.ibps.register.vo.ChangePasswdVo;

@RequestMapping(value = "/party/user")
@ResponseBody
public interface IPartyUserService {

	/**
	 * The five query methods share one signature, an APIRequest in and one page of PartyUserPo
	 * out; only their paths differ.
	 */
	@RequestMapping(value = "/query", method = RequestMethod.POST)
	APIResult<APIPageList<PartyUserPo>> query(APIRequest request);

	@RequestMapping(value = "/query4Org", method = RequestMethod.POST)
	APIResult<APIPageList<PartyUserPo>> query4Org(APIRequest request);

	@RequestMapping(value = "/query4Position", method = RequestMethod.POST)
	APIResult<APIPageList<PartyUserPo>> query4Position(APIRequest request);

	@RequestMapping(value = "/query4Role", method = RequestMethod.POST)
	APIResult<APIPageList<PartyUserPo>> query4Role(APIRequest request);

	@RequestMapping(value = "/query4Group", method = RequestMethod.POST)
	APIResult<APIPageList<PartyUserPo>> query4Group(APIRequest request);

	/**
	 * Answers with a Boolean instead of the user record, so a caller can test deletion without
	 * receiving the user.
	 */
	@RequestMapping(value = "/isDeleted", method = RequestMethod.GET)
	APIResult<Boolean> isDeleted(String userId);

	@RequestMapping(value = "/get", method = RequestMethod.GET)
	APIResult<PartyUserPo> get(String userId);

	@RequestMapping(value = "/getByAccount", method = RequestMethod.GET)
	APIResult<PartyUserPo> getByAccount(String account);

	/**
	 * relLevel is a primitive int, so a caller must always supply it; it cannot be passed as null
	 * the way the two strings can.
	 */
	@RequestMapping(value = "/findSupOrSubByUserId", method = RequestMethod.GET)
	APIResult<List<PartyEntityPo>> findSupOrSubByUserId(String userId, int relLevel, String pattern);

	/**
	 * Takes the same inputs as findSupOrSubByUserId but answers with PartyEmployeePo records
	 * instead of PartyEntityPo.
	 */
	@RequestMapping(value = "/findSupOrSubUserByUserId", method = RequestMethod.GET)
	APIResult<List<PartyEmployeePo>> findSupOrSubUserByUserId(String userId, int relLevel, String pattern);

	@RequestMapping(value = "/findByPartyRelation", method = RequestMethod.GET)
	APIResult<List<DefaultPartyUserPo>> findByPartyRelation(String account, String partyType, String partyRelType);

	/**
	 * Takes its criteria as one PartyRelVo and is mapped to POST, where findByPartyRelation takes
	 * three separate strings by GET.
	 */
	@RequestMapping(value = "/findByPartyRelationAlias", method = RequestMethod.POST)
	APIResult<List<DefaultPartyUserPo>> findByPartyRelationAlias(PartyRelVo partyRelVo);

	@RequestMapping(value = "/findByUserIdRelation", method = RequestMethod.GET)
	APIResult<List<DefaultPartyUserPo>> findByUserIdRelation(String userId, String partyRelType, String relPartyName);

	@RequestMapping(value = "/findByParty", method = RequestMethod.GET)
	APIResult<List<DefaultPartyUserPo>> findByParty(String partyId, String partyType);

	@RequestMapping(value = "/findByRoleId", method = RequestMethod.GET)
	APIResult<List<DefaultPartyUserPo>> findByRoleId(String roleId);

	@RequestMapping(value = "/findByGroupId", method = RequestMethod.GET)
	APIResult<List<DefaultPartyUserPo>> findByGroupId(String groupId);

	/**
	 * Unlike findByRoleId, answers with a single String instead of a list of users.
	 */
	@RequestMapping(value = "/findUserByRoleId", method = RequestMethod.GET)
	APIResult<String> findUserByRoleId(String roleId);

	/**
	 * Takes the new password, the target user ids, the old password and an int isReset flag.
	 * changePasswd below carries its input as one ChangePasswdVo instead.
	 */
	@RequestMapping(value = "/changePassword", method = RequestMethod.POST)
	APIResult<Void> changePassword(String newPassword, String[] userIds, String primitivePassword, int isReset);

	@RequestMapping(value = "/changePasswd", method = RequestMethod.POST)
	APIResult<Void> changePasswd(ChangePasswdVo changePasswdVo);

	/**
	 * Takes an array of ids, so a single call can remove several users.
	 */
	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	APIResult<Void> remove(String[] userIds);

	/**
	 * Takes an APIRequest like the paged queries, and so does findByPartyGradeRel below, but both
	 * answer with a plain list instead of a page.
	 */
	@RequestMapping(value = "/findByPartyAttrParamJson", method = RequestMethod.POST)
	APIResult<List<DefaultPartyUserPo>> findByPartyAttrParamJson(APIRequest request);

	@RequestMapping(value = "/findByPartyGradeRel", method = RequestMethod.POST)
	APIResult<List<DefaultPartyUserPo>> findByPartyGradeRel(APIRequest request);
}
