/*
 * Writes an employee and everything attached to it across several tables: the employee row, its
 * party entity, its user account, attribute values, role and group memberships, and main-post and
 * principal relations to positions. The employee, entity and user all share the employee's id.
 * createByCascade, updateByCascade and removeCascadeByIds each run inside one TransactionTemplate
 * transaction. An update deletes the old memberships and post relations so that saveRelations can
 * rewrite them from the PartyEmployeeVo. The single-change methods below issue JDBC updates or
 * PartyRelRepository calls one user at a time and open no transaction of their own.
 */
package com.lc.ibps.org.party.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.support.TransactionTemplate;

import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.persistence.vo.PartyEmployeeVo;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;
import com.lc.ibps.org.party.repository.PartyEntityRepository;
import com.lc.ibps.org.party.repository.PartyRelRepository;
import com.lc.ibps.org.party.repository.PartyUserRepository;

/**
 * An employee: its row, its party entity, its user, attribute values, positions, roles, groups and relations.
 */
public class PartyEmployee extends AbstractDomain<PartyEmployeePo> {

	/**
	 * The entity and user rows are keyed by the employee's own id, so these repositories are
	 * always read and written with data.getId().
	 */
	private final PartyEntityRepository partyEntityRepository;
	private final PartyRelRepository partyRelRepository;
	private final PartyUserRepository partyUserRepository;

	public PartyEmployee(PartyEmployeeRepository repository, PartyEntityRepository partyEntityRepository, PartyRelRepository partyRelRepository,
			PartyUserRepository partyUserRepository, PartyEmployeePo data) {
		super(repository, data);
		this.partyEntityRepository = partyEntityRepository;
		this.partyRelRepository = partyRelRepository;
		this.partyUserRepository = partyUserRepository;
	}

	/** Creates the employee and all it holds; the new id is written into the employee. */
	public void createByCascade(PartyEmployeeVo vo) {
		inTransaction(() -> {
			// Position ids are joined with commas, so positions p1 and p2 give "p1,p2"; no
			// positions store null, not an empty string.
			List<String> positions = positionIds(vo);
			data.setPositions(positions.isEmpty() ? null : String.join(",", positions));
			// A missing status defaults to active; a status that is given is kept.
			data.setStatus(data.getStatus() == null ? UserStatus.ACTIVED.getValue() : data.getStatus());
			// The employee row is written first because the entity and user below both copy
			// data.getId().
			repository.create(data);
			PartyEntityPo entity = new PartyEntityPo();
			// The entity is new, so PartyEntity.save inserts it under data.getParentId() and
			// derives its path and depth.
			entity.setPartyType(PartyType.EMPLOYEE.getValue());
			entity.setParentId(data.getParentId());
			saveEntity(entity, vo);
			PartyUserPo user = vo.getUser();
			user.setId(data.getId());
			// Only a SHA-256 digest of the password is stored; a null password stays null.
			user.setPassword(user.getPassword() == null ? null : EncryptUtil.encryptSha256(user.getPassword()));
			partyUserRepository.create(user);
			saveRelations(vo);
		});
	}

	/** Updates the employee and replaces all it holds; a user without password keeps its own. */
	public void updateByCascade(PartyEmployeeVo vo) {
		inTransaction(() -> {
			List<String> positions = positionIds(vo);
			data.setPositions(positions.isEmpty() ? null : String.join(",", positions));
			repository.update(data);
			// Starts from the stored entity, so fields saveEntity does not set, such as parentId,
			// keep their values. The entity must already exist.
			saveEntity(partyEntityRepository.get(data.getId()), vo);
			PartyUserPo user = vo.getUser();
			// When the vo gives no password, the stored user's hash is copied back unchanged, so
			// the user row must exist in that case.
			PartyUserPo old = partyUserRepository.get(data.getId());
			user.setId(data.getId());
			user.setPassword(user.getPassword() == null ? old.getPassword() : EncryptUtil.encryptSha256(user.getPassword()));
			partyUserRepository.update(user);
			// Clearing roles, groups and main-post and principal relations first lets
			// saveRelations insert the vo's sets without duplicates.
			removeMemberships(data.getId());
			saveRelations(vo);
		});
	}

	/**
	 * Mirrors the employee's id, name and tenant into the entity and uses the user's account as
	 * its alias. The entity domain object's save then picks insert or update.
	 */
	private void saveEntity(PartyEntityPo entity, PartyEmployeeVo vo) {
		entity.setId(data.getId());
		entity.setName(data.getName());
		entity.setAlias(vo.getUser().getAccount());
		entity.setTenantId(data.getTenantId());
		partyEntityRepository.newInstance(entity).save();
	}

	/**
	 * The position list is read without a null check, as saveRelations does with the role and
	 * group lists. The vo must therefore carry all three lists, empty when there are none.
	 */
	private static List<String> positionIds(PartyEmployeeVo vo) {
		List<String> ids = new ArrayList<>();
		for (PartyPositionPo position : vo.getPositionVoList()) {
			ids.add(position.getId());
		}
		return ids;
	}

	private void saveRelations(PartyEmployeeVo vo) {
		String id = data.getId();
		// Replaces the employee's attribute values with the vo's; a null list only clears them.
		partyEntityRepository.newInstance().addAttr(id, vo.getAttrValueVoList());
		for (PartyPositionPo position : vo.getPositionVoList()) {
			// Only "Y" counts. assignMainPost drops any earlier main post, so if several positions
			// are marked, the last one in the list wins.
			if ("Y".equals(position.getIsMainPost())) {
				assignMainPost(position.getId(), id);
			}
			if ("Y".equals(position.getIsPrincipal())) {
				assignPrincipal(position.getId(), id);
			}
		}
		for (PartyRolePo role : vo.getRoleVoList()) {
			// Each membership row gets a fresh id from PartyEntityRepository.newId.
			update("INSERT INTO IBPS_PARTY_USER_ROLE (ID_, USER_ID_, ROLE_ID_) VALUES (?, ?, ?)", PartyEntityRepository.newId(), id, role.getId());
		}
		for (PartyUserGroupPo group : vo.getUserGroupPoList()) {
			update("INSERT INTO IBPS_PARTY_USER_GROUP (ID_, USER_ID_, GROUP_ID_) VALUES (?, ?, ?)", PartyEntityRepository.newId(), id, group.getGroupId());
		}
	}

	/**
	 * Removes only main-post and principal relations; manager and under relations survive an
	 * update.
	 */
	private void removeMemberships(String id) {
		update("DELETE FROM IBPS_PARTY_USER_ROLE WHERE USER_ID_ = ?", id);
		update("DELETE FROM IBPS_PARTY_USER_GROUP WHERE USER_ID_ = ?", id);
		update("DELETE FROM IBPS_PARTY_REL WHERE SUB_PID_ = ? AND BIZ_ IN (?, ?)", id, PartyRelType.MAIN_POST.key(), PartyRelType.PRINCIPAL.key());
	}

	private void update(String sql, Object... args) {
		repository.getJdbcTemplate().update(sql, args);
	}

	public void removeCascadeByIds(String[] ids) {
		inTransaction(() -> {
			for (String id : ids) {
				removeMemberships(id);
				// Then removes every remaining relation in either direction that names this id.
				update("DELETE FROM IBPS_PARTY_REL WHERE SUB_PID_ = ? OR MAIN_PID_ = ?", id, id);
				partyUserRepository.delete(id);
			}
			// Entities go after their relations; deleting through the entity domain also deletes
			// their attribute values. The employee rows go last.
			partyEntityRepository.newInstance().deleteByIds(ids);
			deleteByIds(ids);
		});
	}

	/** Runs the work in one transaction, so a failing step leaves nothing behind. */
	private void inTransaction(Runnable work) {
		// executeWithoutResult commits when the work returns and rolls back when it throws a
		// runtime exception.
		AppUtil.getBean(TransactionTemplate.class).executeWithoutResult(status -> work.run());
	}

	/** Adds the position to each employee's, or takes it from them. */
	private void updatePositions(String positionId, String[] userIds, boolean add) {
		for (String userId : userIds) {
			// Each id must name an existing employee, since its stored positions are read here.
			PartyEmployeePo po = repository.get(userId);
			// A LinkedHashSet keeps the stored order and ignores duplicates. For example, "p1,p2"
			// plus p1 stays "p1,p2", plus p3 becomes "p1,p2,p3", and removing the last position
			// stores null.
			Set<String> positions = new LinkedHashSet<>(po.getPositions() == null || po.getPositions().isEmpty()
					? Arrays.asList() : Arrays.asList(po.getPositions().split(",")));
			if (add) {
				positions.add(positionId);
			} else {
				positions.remove(positionId);
			}
			update("UPDATE IBPS_PARTY_EMPLOYEE SET POSITIONS_ = ? WHERE ID_ = ?", positions.isEmpty() ? null : String.join(",", positions), userId);
		}
	}

	public void addUsertoPos(String positionId, String[] userIds) {
		updatePositions(positionId, userIds, true);
	}

	public void removePositionInfo(String positionId, String[] userIds) {
		updatePositions(positionId, userIds, false);
	}

	public void addOrgInfo(String orgId, String[] userIds) {
		for (String userId : userIds) {
			// GROUP_ID_ holds a single org id, so adding an employee replaces whatever org it had
			// before.
			update("UPDATE IBPS_PARTY_EMPLOYEE SET GROUP_ID_ = ? WHERE ID_ = ?", orgId, userId);
		}
	}

	public void removeOrgInfo(String orgId, String[] userIds) {
		for (String userId : userIds) {
			// Clears the org only while the employee is still in that org, so a removal naming
			// another org changes nothing.
			update("UPDATE IBPS_PARTY_EMPLOYEE SET GROUP_ID_ = NULL WHERE ID_ = ? AND GROUP_ID_ = ?", userId, orgId);
		}
	}

	public void addManager(String orgId, String[] userIds) {
		for (String userId : userIds) {
			partyRelRepository.addRel(orgId, userId, PartyRelType.ORG_MANAGER);
		}
	}

	public void removeManager(String orgId, String[] userIds) {
		for (String userId : userIds) {
			partyRelRepository.removeRel(orgId, userId, PartyRelType.ORG_MANAGER);
		}
	}

	/** The position becomes the user's only main post. */
	public void assignMainPost(String positionId, String userId) {
		// Deletes the user's existing main-post relations first, so after this call the user has
		// exactly this one main post.
		update("DELETE FROM IBPS_PARTY_REL WHERE SUB_PID_ = ? AND BIZ_ = ?", userId, PartyRelType.MAIN_POST.key());
		partyRelRepository.addRel(positionId, userId, PartyRelType.MAIN_POST);
	}

	public void removeMainPost(String positionId, String userId) {
		partyRelRepository.removeRel(positionId, userId, PartyRelType.MAIN_POST);
	}

	public void assignPrincipal(String positionId, String userId) {
		// Unlike assignMainPost, earlier principal relations are kept, so a user can be principal
		// of several positions.
		partyRelRepository.addRel(positionId, userId, PartyRelType.PRINCIPAL);
	}

	public void removePrincipal(String positionId, String userId) {
		partyRelRepository.removeRel(positionId, userId, PartyRelType.PRINCIPAL);
	}

	public void addUnder(String employeeId, String[] underIds) {
		for (String underId : underIds) {
			partyRelRepository.addRel(employeeId, underId, PartyRelType.UNDER);
		}
	}

	public void removeUnder(String employeeId, String[] underIds) {
		for (String underId : underIds) {
			partyRelRepository.removeRel(employeeId, underId, PartyRelType.UNDER);
		}
	}

	/** Activates each of the comma-separated employees. */
	public void unlock(String employeeIds) {
		// Ids are split on commas without trimming, so "a, b" updates " b" with its leading space.
		for (String id : employeeIds.split(",")) {
			update("UPDATE IBPS_PARTY_EMPLOYEE SET STATUS_ = ? WHERE ID_ = ?", UserStatus.ACTIVED.getValue(), id);
		}
	}

	public void disable(String employeeId) {
		update("UPDATE IBPS_PARTY_EMPLOYEE SET STATUS_ = ? WHERE ID_ = ?", UserStatus.DISABLED.getValue(), employeeId);
	}
}
