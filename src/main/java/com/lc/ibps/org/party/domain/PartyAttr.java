/*
 * Keeps a party attribute together with its options. Saving writes the attribute and, when options
 * are supplied, swaps the stored options for them. Deleting removes each attribute's options
 * before the attribute rows.
 */
package com.lc.ibps.org.party.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.org.party.persistence.entity.PartyAttrOptPo;
import com.lc.ibps.org.party.persistence.entity.PartyAttrPo;
import com.lc.ibps.org.party.repository.PartyAttrOptRepository;
import com.lc.ibps.org.party.repository.PartyAttrRepository;

public class PartyAttr extends AbstractDomain<PartyAttrPo> {

	private final PartyAttrOptRepository partyAttrOptRepository;

	public PartyAttr(PartyAttrRepository repository, PartyAttrOptRepository partyAttrOptRepository, PartyAttrPo data) {
		super(repository, data);
		this.partyAttrOptRepository = partyAttrOptRepository;
	}

	/** Saves the attribute; options, where given, replace its stored ones. */
	@Override
	public void save() {
		super.save();
		// A null options list leaves the stored options untouched, while an empty list deletes
		// them all.
		if (data.getOptions() != null) {
			deleteOptions(data.getId());
			for (PartyAttrOptPo option : data.getOptions()) {
				// Each option's id is cleared before create, because the rows those ids named were
				// just deleted.
				option.setId(null);
				option.setAttrId(data.getId());
				partyAttrOptRepository.create(option);
			}
		}
	}

	@Override
	public void deleteByIds(String... ids) {
		// Options are removed first so no option is left pointing at a deleted attribute.
		for (String id : ids) {
			deleteOptions(id);
		}
		super.deleteByIds(ids);
	}

	private void deleteOptions(String attrId) {
		for (PartyAttrOptPo option : partyAttrOptRepository.findByAttrId(attrId)) {
			partyAttrOptRepository.delete(option.getId());
		}
	}
}
