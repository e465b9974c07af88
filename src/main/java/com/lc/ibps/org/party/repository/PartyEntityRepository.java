package com.lc.ibps.org.party.repository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.domain.PartyEntity;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityTreePo;

/**
 * Every party is a row of the entity table; its path holds the ids from the root down, joined by '.'.
 */
@Repository
public class PartyEntityRepository extends AbstractRepository<PartyEntityPo> {

	/**
	 * The always-true "1=1" lets every condition added after it start with " AND ".
	 */
	private static final String SELECT = "SELECT * FROM IBPS_PARTY_ENTITY WHERE 1=1";

	public PartyEntityRepository() {
		super(PartyEntityPo.class, "IBPS_PARTY_ENTITY");
	}

	public PartyEntity newInstance() {
		return newInstance(new PartyEntityPo());
	}

	public PartyEntity newInstance(PartyEntityPo po) {
		return new PartyEntity(this, po);
	}

	/** The entities of the type (any type when null), narrowed by ids where given, sorted by depth and order. */
	private <T> List<T> find(Class<T> clazz, String partyType, List<String> ids, String where, Object... args) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		if (partyType != null) {
			filter.addFilter("PARTY_TYPE_", partyType, QueryOP.EQUAL);
		}
		// A null ids list means no narrowing, not an empty result.
		if (ids != null) {
			filter.addFilter("ID_", ids, QueryOP.IN);
		}
		filter.addSort("DEPTH_", "asc");
		filter.addSort("SN_", "asc");
		return query(clazz, SELECT + where, filter, args);
	}

	public PartyEntityPo getByIdPartyType(String id, String partyType) {
		List<PartyEntityPo> list = find(PartyEntityPo.class, partyType, null, " AND ID_ = ?", id);
		// With the sort in find, the first match is the shallowest one.
		return list.isEmpty() ? null : list.get(0);
	}

	public PartyEntityPo getByAliasPartyType(String alias, String partyType) {
		List<PartyEntityPo> list = find(PartyEntityPo.class, partyType, null, " AND ALIAS_ = ?", alias);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Refuses an alias that another entity of the type holds. */
	public void isAliasExist(String id, String alias, String partyType) {
		PartyEntityPo po = getByAliasPartyType(alias, partyType);
		// The entity's own id is let through, so an update that keeps its alias passes. A null id
		// (a new entity) is refused whenever any entity holds the alias.
		if (po != null && !po.getId().equals(id)) {
			throw new com.lc.ibps.base.core.exception.BaseException("别名[" + alias + "]已存在");
		}
	}

	public List<PartyEntityPo> findByPartyType(String partyType) {
		return find(PartyEntityPo.class, partyType, null, "");
	}

	public List<PartyEntityPo> findByParentIdPartyType(String parentId, String partyType) {
		return find(PartyEntityPo.class, partyType, null, " AND PARENT_ID_ = ?", parentId);
	}

	/** The entities under the path. */
	public List<PartyEntityPo> findByPathPartyType(String path, String partyType) {
		// The trailing ".%" matches only the entities strictly under the path. For path "a.b" it
		// matches "a.b.c", but not "a.b" itself or "a.bc".
		return find(PartyEntityPo.class, partyType, null, " AND PATH_ LIKE ?", path + ".%");
	}

	/** The entities that hold a value of the attribute key. */
	public List<PartyEntityPo> findByAttrKeyValue(String attrKey, String value, String partyType) {
		return find(PartyEntityPo.class, partyType, null, " AND ID_ IN (SELECT V.PARTY_ID_ FROM IBPS_PARTY_ATTR_VALUE V"
				+ " JOIN IBPS_PARTY_ATTR A ON A.ID_ = V.ATTR_ID_ WHERE A.KEY_ = ? AND V.VALUE_ = ?)", attrKey, value);
	}

	/** The main parties of the relations whose sub party is relEntityId, of the type and relation where given. */
	public List<PartyEntityPo> findByRelEntityIdRelType(String relEntityId, String partyType, String relTypeKey) {
		if (relTypeKey == null) {
			return find(PartyEntityPo.class, partyType, null, " AND ID_ IN (SELECT MAIN_PID_ FROM IBPS_PARTY_REL WHERE SUB_PID_ = ?)", relEntityId);
		}
		return find(PartyEntityPo.class, partyType, null,
				" AND ID_ IN (SELECT MAIN_PID_ FROM IBPS_PARTY_REL WHERE SUB_PID_ = ? AND BIZ_ = ?)", relEntityId, relTypeKey);
	}

	/** The same, leaving out the relations of the types given. */
	public List<PartyEntityPo> findByRelEntityIdRelType(String relEntityId, List<String> exceptRelTypes) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		if (exceptRelTypes != null) {
			filter.addFilter("BIZ_", exceptRelTypes, QueryOP.NOTIN);
		}
		List<String> ids = query(String.class, "SELECT MAIN_PID_ FROM IBPS_PARTY_REL WHERE SUB_PID_ = ?", filter, relEntityId);
		return find(PartyEntityPo.class, null, ids, "");
	}

	/** The user's org, positions, itself, or else the parties of the type it is related to. */
	public List<PartyEntityPo> findByUserIdPartyType(String userId, String partyType) {
		if (PartyType.ORG.getValue().equals(partyType)) {
			// An employee's GROUP_ID_ is its org. A user without an employee row matches nothing.
			return find(PartyEntityPo.class, partyType, null, " AND ID_ = (SELECT GROUP_ID_ FROM IBPS_PARTY_EMPLOYEE WHERE ID_ = ?)", userId);
		}
		if (PartyType.POSITION.getValue().equals(partyType)) {
			// The shared condition takes one parameter, the user id.
			return find(PartyEntityPo.class, partyType, null, " AND " + PartyPositionRepository.IN_USER_POSITIONS, userId);
		}
		if (PartyType.EMPLOYEE.getValue().equals(partyType)) {
			return find(PartyEntityPo.class, partyType, null, " AND ID_ = ?", userId);
		}
		// Any other type goes through the relation table with the user as sub party, for any
		// relation type.
		return findByRelEntityIdRelType(userId, partyType, null);
	}

	/** The sub parties of the type of the entity's relations of the type. */
	public List<PartyEntityPo> findByCurrEntityIdRelType(String entityId, String partyType, String relTypeKey) {
		return find(PartyEntityPo.class, partyType, null, " AND ID_ IN (SELECT SUB_PID_ FROM IBPS_PARTY_REL WHERE MAIN_PID_ = ? AND BIZ_ = ?)",
				entityId, relTypeKey);
	}

	/** The entities of the type under the path at the depth. */
	public List<PartyEntityPo> findByPathDepthPartyType(String path, int depth, String partyType) {
		return find(PartyEntityPo.class, partyType, null, " AND PATH_ LIKE ? AND DEPTH_ = ?", path + ".%", depth);
	}

	public List<PartyEntityTreePo> getTreeByType(String partyType) {
		return getTreeByType(partyType, null);
	}

	/** The tree of the type, narrowed by ids where given. */
	public List<PartyEntityTreePo> getTreeByType(String partyType, List<String> ids) {
		return find(PartyEntityTreePo.class, partyType, ids, "");
	}

	/** The nodes of the ids, with everything under them when hasSub. */
	public List<PartyEntityTreePo> getTreeByType(List<String> ids, String partyType, boolean hasSub) {
		return hasSub ? findByPath(ids, partyType) : findTreeByIds(ids, partyType, true);
	}

	/** The direct children of pid; the first call also takes the pid node itself. */
	public List<PartyEntityTreePo> getTreeByTypeAndPid(String partyType, String pid, boolean first) {
		if (first) {
			// Because of the depth sort, the pid node comes before its children.
			return find(PartyEntityTreePo.class, partyType, null, " AND (PARENT_ID_ = ? OR ID_ = ?)", pid, pid);
		}
		return find(PartyEntityTreePo.class, partyType, null, " AND PARENT_ID_ = ?", pid);
	}

	/** The positions of the org, narrowed by ids where given. */
	public List<PartyEntityTreePo> getTreeByTypeAndOid(String partyType, String orgId, List<String> ids) {
		return find(PartyEntityTreePo.class, partyType, ids, " AND ID_ IN (SELECT ID_ FROM IBPS_PARTY_POSITION WHERE ORG_ID_ = ?)", orgId);
	}

	public List<PartyEntityTreePo> findTreeByIds(List<String> ids, String partyType, boolean self) {
		return find(PartyEntityTreePo.class, partyType, ids, "");
	}

	/** The nodes of the ids and everything under their paths. */
	public List<PartyEntityTreePo> findByPath(List<String> ids, String partyType) {
		Map<String, PartyEntityTreePo> nodes = new LinkedHashMap<>();
		for (PartyEntityTreePo node : findTreeByIds(ids, partyType, true)) {
			// putIfAbsent keeps one copy of a node reached through several ids, for example an id
			// that lies under another given id. The LinkedHashMap keeps the order in which nodes
			// were found.
			nodes.putIfAbsent(node.getId(), node);
			// This runs one extra query per matched node.
			find(PartyEntityTreePo.class, partyType, null, " AND PATH_ LIKE ?", node.getPath() + ".%").forEach(sub -> nodes.putIfAbsent(sub.getId(), sub));
		}
		return new ArrayList<>(nodes.values());
	}

	/** The positions (narrowed by ids where given) under their orgs, with the whole org tree. */
	public List<PartyEntityTreePo> findTreeByTypeAndFliterOrgJson(String partyType, List<String> ids) {
		// The org tree comes first. Each position is re-hung under its org so it nests in that
		// tree; a position without an org keeps its own parent id.
		List<PartyEntityTreePo> list = getTreeByType(PartyType.ORG.getValue());
		for (PartyEntityTreePo node : find(PartyEntityTreePo.class, partyType, ids, "")) {
			String orgId = jdbcTemplate.query("SELECT ORG_ID_ FROM IBPS_PARTY_POSITION WHERE ID_ = ?", rs -> rs.next() ? rs.getString(1) : null, node.getId());
			node.setParentId(orgId == null ? node.getParentId() : orgId);
			list.add(node);
		}
		return list;
	}

	/**
	 * A blank pid gives the whole tree of the type; else the pid node itself when withSelf, and everything under it
	 * when allSub, or its direct children.
	 */
	public List<PartyEntityTreePo> findTreeByTypePid(String partyType, String pid, boolean noSub, boolean withSelf, boolean allSub) {
		// A blank pid ignores withSelf and allSub.
		if (pid == null || pid.trim().isEmpty()) {
			return getTreeByType(partyType);
		}
		List<PartyEntityTreePo> list = new ArrayList<>();
		PartyEntityPo self = get(pid);
		// An unknown pid gives an empty list.
		if (self == null) {
			return list;
		}
		if (withSelf) {
			// The pid node is added only when it is of the type.
			list.addAll(find(PartyEntityTreePo.class, partyType, null, " AND ID_ = ?", pid));
		}
		if (allSub) {
			list.addAll(find(PartyEntityTreePo.class, partyType, null, " AND PATH_ LIKE ?", self.getPath() + ".%"));
		} else {
			list.addAll(find(PartyEntityTreePo.class, partyType, null, " AND PARENT_ID_ = ?", pid));
		}
		return list;
	}

	/** Sets the entity's parent, and rewrites its path and depth and those of everything under it. */
	public void updateParent(String id, String parentId) {
		// The id must name an existing entity, since its old path and depth are read here.
		PartyEntityPo po = get(id);
		PartyEntityPo parent = get(parentId);
		// A null or unknown parent makes the entity a root: its path is its own id and its depth
		// is 1.
		String path = parent == null ? id : parent.getPath() + "." + id;
		int depth = parent == null ? 1 : parent.getDepth() + 1;
		// The old path prefix of every descendant is replaced, and the depth change is applied to
		// each of them. SQL SUBSTRING counts from 1. Example: moving "a.b" (depth 2) under "x.y"
		// (depth 2) gives the new path "x.y.b" and depth 3. Descendant "a.b.c" keeps ".c" from
		// position 4, becoming "x.y.b.c", and its depth goes from 3 to 4.
		jdbcTemplate.update("UPDATE IBPS_PARTY_ENTITY SET PATH_ = CONCAT(?, SUBSTRING(PATH_, ?)), DEPTH_ = DEPTH_ + ? WHERE PATH_ LIKE ?",
				path, po.getPath().length() + 1, depth - po.getDepth(), po.getPath() + ".%");
		jdbcTemplate.update("UPDATE IBPS_PARTY_ENTITY SET PARENT_ID_ = ?, PATH_ = ?, DEPTH_ = ? WHERE ID_ = ?", parentId, path, depth, id);
	}
}
