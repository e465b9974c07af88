package com.lc.ibps.org.party.domain;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyOrgRepository;

/**
 * An org: a row of the org table and its party entity.
 */
public class PartyOrg extends AbstractDomain<PartyOrgPo> {

	private final PartyEntityRepository partyEntityRepository;

	public PartyOrg(PartyOrgRepository repository, PartyEntityRepository partyEntityRepository, PartyOrgPo data) {
		super(repository, data);
		this.partyEntityRepository = partyEntityRepository;
	}

	@Override
	public void save() {
		boolean isNew = data.getId() == null || data.getId().isEmpty();
		repository.save(data);
		PartyEntityPo entity = isNew ? new PartyEntityPo() : partyEntityRepository.get(data.getId());
		entity.setPartyType(PartyType.ORG.getValue());
		entity.setName(data.getName());
		entity.setAlias(data.getOrgAlias());
		entity.setParentId(data.getParentId());
		entity.setSn(data.getSn());
		if (isNew) {
			entity.setId(data.getId());
			PartyEntityPo parent = partyEntityRepository.get(data.getParentId());
			entity.setPath(parent == null ? data.getId() : parent.getPath() + "." + data.getId());
			entity.setDepth(parent == null ? 1 : parent.getDepth() + 1);
			partyEntityRepository.create(entity);
		} else {
			partyEntityRepository.update(entity);
		}
	}

	/** Puts the org and everything under it below the destination org. */
	public void move(String destinationId) {
		repository.getJdbcTemplate().update("UPDATE IBPS_PARTY_ORG SET PARENT_ID_ = ? WHERE ID_ = ?", destinationId, data.getId());
		partyEntityRepository.updateParent(data.getId(), destinationId);
	}

	/** Sorts the org last among its siblings. */
	public void moveAsc(String orgId) {
		Integer sn = repository.getJdbcTemplate().queryForObject("SELECT COALESCE(MAX(SN_), 0) + 1 FROM IBPS_PARTY_ORG"
				+ " WHERE PARENT_ID_ = (SELECT PARENT_ID_ FROM IBPS_PARTY_ORG WHERE ID_ = ?) AND ID_ <> ?", Integer.class, orgId, orgId);
		sortSave(sn, orgId);
	}

	/** Sorts the orgs in the order given. */
	public void sortSave(String[] orgIds) {
		for (int i = 0; i < orgIds.length; i++) {
			sortSave(i + 1, orgIds[i]);
		}
	}

	private void sortSave(int sn, String orgId) {
		repository.getJdbcTemplate().update("UPDATE IBPS_PARTY_ORG SET SN_ = ? WHERE ID_ = ?", sn, orgId);
		repository.getJdbcTemplate().update("UPDATE IBPS_PARTY_ENTITY SET SN_ = ? WHERE ID_ = ?", sn, orgId);
	}

	/** Adds the roles of data.roleIDs to the org's. */
	public void addRoleIds() {
		Set<String> roles = roles();
		roles.addAll(Arrays.asList(data.getRoleIDs().split(",")));
		setRoles(roles);
	}

	/** Takes the roles of data.roleIDs from the org's. */
	public void modifyRoleIds() {
		Set<String> roles = roles();
		roles.removeAll(Arrays.asList(data.getRoleIDs().split(",")));
		setRoles(roles);
	}

	private Set<String> roles() {
		PartyOrgPo org = repository.get(data.getId());
		return new LinkedHashSet<>(org.getRoleIDs() == null || org.getRoleIDs().isEmpty() ? Arrays.asList() : Arrays.asList(org.getRoleIDs().split(",")));
	}

	private void setRoles(Set<String> roles) {
		repository.getJdbcTemplate().update("UPDATE IBPS_PARTY_ORG SET ROLE_IDS_ = ? WHERE ID_ = ?", String.join(",", roles), data.getId());
	}

	@Override
	public void deleteByIds(String... ids) {
		super.deleteByIds(ids);
		partyEntityRepository.newInstance().deleteByIds(ids);
	}
}
