package com.lc.ibps.org.party.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

/**
 * Users with their employees' data, read through the view of the two.
 */
@Repository
public class DefaultPartyUserRepository extends AbstractRepository<DefaultPartyUserPo> {

	static final String SELECT = "SELECT * FROM IBPS_PARTY_USER_VIEW WHERE ";
	/**
	 * Matches a whole id in the comma list. Wrapping both sides in commas keeps p1 from matching
	 * p12: ,p1, is found in ,p3,p1, but not in ,p12,.
	 */
	static final String IN_POSITIONS = "LOCATE(CONCAT(',', ?, ','), CONCAT(',', POSITIONS_, ',')) > 0";

	public DefaultPartyUserRepository() {
		super(DefaultPartyUserPo.class, "IBPS_PARTY_USER_VIEW");
	}

	/** The users that are sub parties of currId's relations of the type. */
	public List<DefaultPartyUserPo> findByCurrUserIdRelType(String currId, String partyType, String relTypeKey) {
		return list(SELECT + "ID_ IN (SELECT SUB_PID_ FROM IBPS_PARTY_REL WHERE MAIN_PID_ = ? AND BIZ_ = ?)", currId, relTypeKey);
	}

	/** The users that are main parties of relId's relations of the type. */
	public List<DefaultPartyUserPo> findByRelUserIdRelType(String relId, String partyType, String relTypeKey) {
		return list(SELECT + "ID_ IN (SELECT MAIN_PID_ FROM IBPS_PARTY_REL WHERE SUB_PID_ = ? AND BIZ_ = ?)", relId, relTypeKey);
	}

	public DefaultPartyUserPo getByAccount(String account) {
		return one(SELECT + "ACCOUNT_ = ?", account);
	}

	/** The users whose attribute values match every key and value of the JSON object. */
	public List<DefaultPartyUserPo> findByPartyAttrParam(String paramJson) {
		// 1=1 lets every condition start with AND, and an empty object gives every user.
		StringBuilder sql = new StringBuilder(SELECT + "1=1");
		List<Object> args = new ArrayList<>();
		// Each pair adds its own subquery, so a user must match all of them.
		for (Map.Entry<String, Object> entry : JacksonUtil.toMap(paramJson).entrySet()) {
			sql.append(" AND ID_ IN (SELECT V.PARTY_ID_ FROM IBPS_PARTY_ATTR_VALUE V JOIN IBPS_PARTY_ATTR A ON A.ID_ = V.ATTR_ID_"
					+ " WHERE A.KEY_ = ? AND V.VALUE_ = ?)");
			args.add(entry.getKey());
			// Values are compared as text: the number 5 becomes 5 as a string, and a JSON null
			// becomes the text null.
			args.add(String.valueOf(entry.getValue()));
		}
		return list(sql.toString(), args.toArray());
	}

	/** The ids of the role's users, comma separated. */
	public String findUserByRoleId(String roleId) {
		// A role with no users gives an empty string.
		return String.join(",", jdbcTemplate.queryForList("SELECT USER_ID_ FROM IBPS_PARTY_USER_ROLE WHERE ROLE_ID_ = ?", String.class, roleId));
	}

	/** The users of the org, position, role or group. */
	public List<DefaultPartyUserPo> findByParty(String partyType, String partyId) {
		if (PartyType.ORG.getValue().equals(partyType)) {
			return list(SELECT + "GROUP_ID_ = ?", partyId);
		}
		if (PartyType.POSITION.getValue().equals(partyType)) {
			return list(SELECT + IN_POSITIONS, partyId);
		}
		if (PartyType.ROLE.getValue().equals(partyType)) {
			return list(SELECT + "ID_ IN (SELECT USER_ID_ FROM IBPS_PARTY_USER_ROLE WHERE ROLE_ID_ = ?)", partyId);
		}
		// Any other type, null included, is taken as a group.
		return list(SELECT + "ID_ IN (SELECT USER_ID_ FROM IBPS_PARTY_USER_GROUP WHERE GROUP_ID_ = ?)", partyId);
	}
}
