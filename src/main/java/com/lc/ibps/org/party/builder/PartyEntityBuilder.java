package com.lc.ibps.org.party.builder;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.repository.PartyEntityRepository;

public class PartyEntityBuilder {

	/** The names along the entity's path from the root, joined by '/'; null for an unknown entity. */
	public static String buildPathName(String id) {
		PartyEntityRepository repository = AppUtil.getBean(PartyEntityRepository.class);
		PartyEntityPo entity = repository.get(id);
		if (entity == null) {
			return null;
		}
		List<String> names = new ArrayList<>();
		// The path is the dot-separated ids from the root down to the entity itself. For example,
		// r.a.e gives the names of r, a and e joined by '/'.
		for (String pathId : entity.getPath().split("\\.")) {
			PartyEntityPo po = repository.get(pathId);
			// Ids without a row are left out.
			if (po != null) {
				names.add(po.getName());
			}
		}
		return String.join("/", names);
	}
}
