/*
 * Builds PartyAttr domain objects bound to this repository and the option repository, lists
 * attributes with or without one party's values, and refuses duplicate keys and the deletion of
 * attributes in use.
 */
package com.lc.ibps.org.party.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.domain.PartyAttr;
import com.lc.ibps.org.party.persistence.entity.PartyAttrPo;

@Repository
public class PartyAttrRepository extends AbstractRepository<PartyAttrPo> {

	@Resource
	private PartyAttrOptRepository partyAttrOptRepository;

	public PartyAttrRepository() {
		super(PartyAttrPo.class, "IBPS_PARTY_ATTR");
	}

	public PartyAttr newInstance() {
		return newInstance(new PartyAttrPo());
	}

	public PartyAttr newInstance(PartyAttrPo po) {
		return new PartyAttr(this, partyAttrOptRepository, po);
	}

	/** The attributes of the party type, of the type where one is given. */
	public List<PartyAttrPo> findByTypeAndPartyType(String type, String partyType) {
		// A null type lists every attribute of the party type; in both cases rows come in SN_
		// order.
		if (type == null) {
			return list("SELECT * FROM IBPS_PARTY_ATTR WHERE PARTY_TYPE_ = ? ORDER BY SN_", partyType);
		}
		return list("SELECT * FROM IBPS_PARTY_ATTR WHERE PARTY_TYPE_ = ? AND TYPE_ = ? ORDER BY SN_", partyType, type);
	}

	/** The attributes of the party type, each with the party's value. */
	public List<PartyAttrPo> findByPartyTypeUserId4Edit(String partyType, String userId) {
		// The left join keeps attributes the party has no value for, with a null value; the party
		// test sits in ON because in WHERE it would drop those rows.
		return list("SELECT A.*, V.VALUE_ FROM IBPS_PARTY_ATTR A LEFT JOIN IBPS_PARTY_ATTR_VALUE V"
				+ " ON V.ATTR_ID_ = A.ID_ AND V.PARTY_ID_ = ? WHERE A.PARTY_TYPE_ = ? ORDER BY A.SN_", userId, partyType);
	}

	public List<PartyAttrPo> findByPartyTypeUserId4Get(String partyType, String userId) {
		return findByPartyTypeUserId4Edit(partyType, userId);
	}

	/** Refuses a key that another attribute holds. */
	public void verify(String id, String key) {
		// A match whose id equals the given id passes, so an attribute can be saved again under
		// its own key; a null id fails on any match.
		PartyAttrPo po = one("SELECT * FROM IBPS_PARTY_ATTR WHERE KEY_ = ?", key);
		if (po != null && !po.getId().equals(id)) {
			throw new BaseException("业务主键[" + key + "]已存在");
		}
	}

	/** Refuses attributes that a party holds a value of. */
	public void canDelete(String[] attrIds) {
		// Throws at the first attribute that has any value row, and the remaining ids are not
		// checked.
		for (String id : attrIds) {
			if (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM IBPS_PARTY_ATTR_VALUE WHERE ATTR_ID_ = ?", Integer.class, id) > 0) {
				throw new BaseException("属性[" + id + "]已被使用，不能删除");
			}
		}
	}
}
