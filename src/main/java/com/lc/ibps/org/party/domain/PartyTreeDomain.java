package com.lc.ibps.org.party.domain;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.BeanWrapperImpl;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.repository.PartyEntityRepository;

/**
 * A party of its own table that is also a party entity in the tree: an org, a position or a role.
 */
public abstract class PartyTreeDomain<P> extends AbstractDomain<P> {

	protected final PartyEntityRepository partyEntityRepository;
	private final String table;

	/**
	 * table is the party's own table, whose rows share their ids with their entities; its name is
	 * joined into the SQL text.
	 */
	protected PartyTreeDomain(AbstractRepository<P> repository, PartyEntityRepository partyEntityRepository, String table, P data) {
		super(repository, data);
		this.partyEntityRepository = partyEntityRepository;
		this.table = table;
	}

	/** Saves the row, then its entity of the type with the name, alias, parent and order. */
	protected void save(String id, String partyType, String name, String alias, String parentId, Integer sn) {
		// Newness is taken before save, because the new id is read back from data after it.
		boolean isNew = id == null || id.isEmpty();
		repository.save(data);
		PartyEntityPo entity = isNew ? new PartyEntityPo() : partyEntityRepository.get(id);
		// The old parent is kept to tell whether the subtree must be moved.
		String oldParentId = entity.getParentId();
		entity.setPartyType(partyType);
		entity.setName(name);
		entity.setAlias(alias);
		entity.setParentId(parentId);
		entity.setSn(sn);
		if (isNew) {
			entity.setId((String) new BeanWrapperImpl(data).getPropertyValue("id"));
			// Path and depth follow the parent: a parent with path a.b at depth 2 gives a.b.x at
			// depth 3; with no parent entity the party is a root at depth 1 and its path is its
			// own id.
			PartyEntityPo parent = partyEntityRepository.get(parentId);
			entity.setPath(parent == null ? entity.getId() : parent.getPath() + "." + entity.getId());
			entity.setDepth(parent == null ? 1 : parent.getDepth() + 1);
			partyEntityRepository.create(entity);
		} else {
			partyEntityRepository.update(entity);
			// Only a non-null parent that differs from the old one calls updateParent; a new
			// entity gets its path and depth above instead.
			if (parentId != null && !parentId.equals(oldParentId)) {
				partyEntityRepository.updateParent(id, parentId);
			}
		}
	}

	/** Puts the party and everything under it below the destination. */
	public void move(String destinationId) {
		// Both the own row and the entity are repointed; the entity side goes through
		// updateParent.
		String id = (String) new BeanWrapperImpl(data).getPropertyValue("id");
		repository.getJdbcTemplate().update("UPDATE " + table + " SET PARENT_ID_ = ? WHERE ID_ = ?", destinationId, id);
		partyEntityRepository.updateParent(id, destinationId);
	}

	/** Sorts the party last among its siblings. */
	public void moveAsc(String id) {
		// One above the largest order among the siblings, the party itself excluded: siblings at 1
		// to 4 give 5. With no sibling, or a NULL parent that the equality never matches, the
		// order is 1.
		Integer sn = repository.getJdbcTemplate().queryForObject("SELECT COALESCE(MAX(SN_), 0) + 1 FROM " + table
				+ " WHERE PARENT_ID_ = (SELECT PARENT_ID_ FROM " + table + " WHERE ID_ = ?) AND ID_ <> ?", Integer.class, id, id);
		sortSave(sn, id);
	}

	/** Sorts the parties in the order given. */
	public void sortSave(String[] ids) {
		// Orders start at 1: ids a, b, c get 1, 2 and 3.
		for (int i = 0; i < ids.length; i++) {
			sortSave(i + 1, ids[i]);
		}
	}

	private void sortSave(int sn, String id) {
		// The order is kept in both the own table and the entity table, and the two must stay
		// equal.
		repository.getJdbcTemplate().update("UPDATE " + table + " SET SN_ = ? WHERE ID_ = ?", sn, id);
		repository.getJdbcTemplate().update("UPDATE IBPS_PARTY_ENTITY SET SN_ = ? WHERE ID_ = ?", sn, id);
	}

	/** Adds the comma-separated role ids to, or takes them from, the party's roles in the column. */
	protected void updateRoles(String column, String id, String roleIds, boolean add) {
		// A missing row reads as null, the same as an empty column.
		String old = repository.getJdbcTemplate().query("SELECT " + column + " FROM " + table + " WHERE ID_ = ?",
				rs -> rs.next() ? rs.getString(1) : null, id);
		// The set drops duplicates and keeps the first order: r1,r2 plus r2,r3 gives r1,r2,r3, and
		// removing r1 from that gives r2,r3.
		Set<String> roles = new LinkedHashSet<>(old == null || old.isEmpty() ? Arrays.asList() : Arrays.asList(old.split(",")));
		if (add) {
			roles.addAll(Arrays.asList(roleIds.split(",")));
		} else {
			roles.removeAll(Arrays.asList(roleIds.split(",")));
		}
		// Removing every role stores an empty string, not NULL.
		repository.getJdbcTemplate().update("UPDATE " + table + " SET " + column + " = ? WHERE ID_ = ?", String.join(",", roles), id);
	}

	@Override
	public void deleteByIds(String... ids) {
		// The own rows go first, then the entities of the same ids through a fresh entity domain.
		super.deleteByIds(ids);
		partyEntityRepository.newInstance().deleteByIds(ids);
	}
}
