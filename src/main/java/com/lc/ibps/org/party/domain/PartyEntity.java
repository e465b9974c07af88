/*
 * Saves party entities as a tree, where each node keeps a dotted path of ids from its root and a
 * depth. It also owns their attribute values in IBPS_PARTY_ATTR_VALUE and deletes those values
 * together with the entities.
 */
package com.lc.ibps.org.party.domain;

import java.util.List;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.vo.PartyAttrValueVo;

public class PartyEntity extends AbstractDomain<PartyEntityPo> {

	public PartyEntity(PartyEntityRepository repository, PartyEntityPo data) {
		super(repository, data);
	}

	/** Saves the entity, a new one (with or without its id) with its path and depth under its parent ("0" for a root). */
	@Override
	public void save() {
		PartyEntityPo old = data.getId() == null || data.getId().isEmpty() ? null : repository.get(data.getId());
		if (old == null) {
			// A blank id gets a new one, while an id not yet stored is kept, as PartyEmployee does
			// with its own id.
			data.setId(data.getId() == null || data.getId().isEmpty() ? PartyEntityRepository.newId() : data.getId());
			PartyEntityPo parent = repository.get(data.getParentId());
			// A parent with path r1.o2 and depth 2 gives child path r1.o2.e3 and depth 3. With no
			// parent row, as for parentId "0", the path is the id alone and the depth is 1.
			data.setPath(parent == null ? data.getId() : parent.getPath() + "." + data.getId());
			data.setDepth(parent == null ? 1 : parent.getDepth() + 1);
			repository.create(data);
		} else {
			// An update keeps the stored path and depth; a parent change is handed to updateParent
			// below.
			data.setPath(old.getPath());
			data.setDepth(old.getDepth());
			repository.update(data);
			// getParentId must not be null here, because equals is called on it.
			if (!data.getParentId().equals(old.getParentId())) {
				((PartyEntityRepository) repository).updateParent(data.getId(), data.getParentId());
			}
		}
	}

	/** The entity's attribute values become the ones given. */
	public void addAttr(String entityId, List<PartyAttrValueVo> attrValueVoList) {
		// Deleting first makes this a replacement rather than an addition; a null list leaves the
		// entity with no values.
		repository.getJdbcTemplate().update("DELETE FROM IBPS_PARTY_ATTR_VALUE WHERE PARTY_ID_ = ?", entityId);
		if (attrValueVoList == null) {
			return;
		}
		for (PartyAttrValueVo vo : attrValueVoList) {
			repository.getJdbcTemplate().update("INSERT INTO IBPS_PARTY_ATTR_VALUE (ID_, ATTR_ID_, PARTY_ID_, VALUE_) VALUES (?, ?, ?, ?)",
					PartyEntityRepository.newId(), vo.getAttrId(), entityId, vo.getValue());
		}
	}

	@Override
	public void deleteByIds(String... ids) {
		for (String id : ids) {
			// Attribute values are removed before the entity rows they refer to.
			repository.getJdbcTemplate().update("DELETE FROM IBPS_PARTY_ATTR_VALUE WHERE PARTY_ID_ = ?", id);
		}
		super.deleteByIds(ids);
	}
}
