/*
 * Turns flat role lists into PartyRoleTreePo nodes for a tree view. Subsystems become top nodes
 * with parent "0" and type subSystem, and roles hang under their subsystem or their parent role
 * with type role. buildTree derives the subsystem nodes from the roles themselves, while
 * buildParentTreePo starts from the given subsystems and loads roles through
 * PartyRoleRepository.queryWithSys. Both return the subsystem nodes first and then the role nodes,
 * as one flat list linked by parentId.
 */
package com.lc.ibps.org.party.builder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyRoleTreePo;
import com.lc.ibps.org.party.repository.PartyRoleRepository;

public class PartyRoleBaseBuilder {

	/** The roles under the nodes of their subsystems. */
	public static List<PartyRoleTreePo> buildTree(List<PartyRolePo> roles) {
		// Keyed by subsystem id and kept in insertion order, so each subsystem gets one node,
		// placed in the order its first role appears.
		Map<String, PartyRoleTreePo> systems = new LinkedHashMap<>();
		List<PartyRoleTreePo> nodes = new ArrayList<>();
		for (PartyRolePo role : roles) {
			// A top-level role without a subsystem is parented to "0". For example, role A of
			// system S1 and role B with no system give nodes S1, then A under S1, then B under
			// "0".
			String parentId = role.getSubSystemId() == null ? "0" : role.getSubSystemId();
			// Roles with a null subsystem add no node, so no node with id "0" is ever created.
			if (role.getSubSystemId() != null && !systems.containsKey(parentId)) {
				systems.put(parentId, node(parentId, role.getSubSystemName(), null, "0", "subSystem"));
			}
			nodes.add(node(role.getId(), role.getName(), role.getRoleAlias(), parentOf(role, parentId), "role"));
		}
		List<PartyRoleTreePo> tree = new ArrayList<>(systems.values());
		tree.addAll(nodes);
		return tree;
	}

	/** The nodes of the subsystems, each with its roles under it. */
	public static List<PartyRoleTreePo> buildParentTreePo(List<SubSystemPo> subSystems) {
		List<PartyRoleTreePo> tree = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		for (SubSystemPo system : subSystems) {
			tree.add(node(system.getId(), system.getName(), system.getAlias(), "0", "subSystem"));
			ids.add(system.getId());
		}
		// Keeps only roles whose subsystem id is among the given subsystems; roles of other
		// subsystems, or with none, are left out. ids is a list, so each check is a linear scan.
		for (PartyRolePo role : AppUtil.getBean(PartyRoleRepository.class).queryWithSys()) {
			if (ids.contains(role.getSubSystemId())) {
				tree.add(node(role.getId(), role.getName(), role.getRoleAlias(), parentOf(role, role.getSubSystemId()), "role"));
			}
		}
		return tree;
	}

	/** A top-level role (parentId "0") goes under its subsystem, any other under its parent role. */
	private static String parentOf(PartyRolePo role, String subSystemNodeId) {
		// Null and "0" both mark a top-level role.
		return role.getParentId() == null || "0".equals(role.getParentId()) ? subSystemNodeId : role.getParentId();
	}

	private static PartyRoleTreePo node(String id, String name, String alias, String parentId, String nodeType) {
		PartyRoleTreePo node = new PartyRoleTreePo();
		node.setId(id);
		node.setName(name);
		node.setAlias(alias);
		node.setParentId(parentId);
		node.setNodeType(nodeType);
		return node;
	}
}
