/*
 * Reads positions from IBPS_PARTY_POSITION, mostly through WITH_ORG, which adds each position's
 * level value and org name, and builds PartyPosition objects that hold the shared
 * PartyEntityRepository. It finds a user's positions from the comma list in the employee's
 * POSITIONS_ column. It flags, per position, whether the employee holds it as main post or as
 * principal. It refuses deletion of positions that still have child positions or employees.
 */
package com.lc.ibps.org.party.repository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.domain.PartyPosition;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

@Repository
public class PartyPositionRepository extends AbstractRepository<PartyPositionPo> {

	/** Positions with the value of their level and the name of their org. */
	private static final String WITH_ORG = "SELECT * FROM (SELECT P.*, L.LEVEL_, O.NAME_ AS ORG_NAME_ FROM IBPS_PARTY_POSITION P"
			+ " LEFT JOIN IBPS_PARTY_LEVEL L ON L.ID_ = P.LEVEL_ID_ LEFT JOIN IBPS_PARTY_ORG O ON O.ID_ = P.ORG_ID_) T WHERE 1=1";
	/**
	 * Matches ID_ against the employee's comma-separated POSITIONS_ by wrapping both in commas.
	 * For POSITIONS_ 'p1,p22' the searched text is ',p1,p22,', so ',p22,' matches and ',p2,' does
	 * not, which stops partial-id hits. The single placeholder takes the employee id, and
	 * PartyEntityRepository reuses this condition.
	 */
	static final String IN_USER_POSITIONS = "LOCATE(CONCAT(',', ID_, ','), CONCAT(',', (SELECT POSITIONS_ FROM IBPS_PARTY_EMPLOYEE WHERE ID_ = ?), ',')) > 0";

	@Resource
	private PartyEntityRepository partyEntityRepository;

	public PartyPositionRepository() {
		super(PartyPositionPo.class, "IBPS_PARTY_POSITION");
	}

	public PartyPosition newInstance() {
		return newInstance(new PartyPositionPo());
	}

	public PartyPosition newInstance(PartyPositionPo po) {
		return new PartyPosition(this, partyEntityRepository, po);
	}

	public PartyPosition load(String id) {
		PartyPositionPo po = get(id);
		// A missing id throws BaseException naming the id rather than returning null.
		if (po == null) {
			throw new BaseException("岗位[" + id + "]不存在");
		}
		return newInstance(po);
	}

	public List<PartyPositionPo> queryOrgIsNull(QueryFilter filter) {
		// Treats both a null and an empty ORG_ID_ as having no org.
		return query("SELECT * FROM IBPS_PARTY_POSITION WHERE (ORG_ID_ IS NULL OR ORG_ID_ = '')", filter);
	}

	public List<PartyPositionPo> queryWithOrg(QueryFilter filter) {
		return query(WITH_ORG, filter);
	}

	/** Positions with the value of their level; PartyPositionBuilder adds their orgs. */
	public List<PartyPositionPo> queryWithLevelByOrgId(QueryFilter filter) {
		return query("SELECT * FROM (SELECT P.*, L.LEVEL_ FROM IBPS_PARTY_POSITION P LEFT JOIN IBPS_PARTY_LEVEL L"
				+ " ON L.ID_ = P.LEVEL_ID_) T WHERE 1=1", filter);
	}

	/**
	 * Overrides the inherited lookup so that rows fetched by id also carry LEVEL_ and ORG_NAME_
	 * from WITH_ORG.
	 */
	@Override
	public List<PartyPositionPo> findByIds(List<String> ids) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilter("ID_", ids, QueryOP.IN);
		return query(WITH_ORG, filter);
	}

	public List<PartyPositionPo> queryWithOrgByIds(List<String> ids, String employeeId, PartyRelType mainPost, PartyRelType principal) {
		return queryWithOrgByIds(ids, employeeId, mainPost, principal, null);
	}

	/** The positions of the ids with their level and org, each flagged Y or N for the employee's relations of the two types. */
	public List<PartyPositionPo> queryWithOrgByIds(List<String> ids, String employeeId, PartyRelType mainPost, PartyRelType principal, Page page) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilter("ID_", ids, QueryOP.IN);
		filter.setPage(page);
		List<PartyPositionPo> list = query(WITH_ORG, filter);
		// Each returned row costs two COUNT queries, one per relation type, so n positions take 2n
		// extra queries.
		for (PartyPositionPo po : list) {
			po.setIsMainPost(isRel(po.getId(), employeeId, mainPost) ? "Y" : "N");
			po.setIsPrincipal(isRel(po.getId(), employeeId, principal) ? "Y" : "N");
		}
		return list;
	}

	private boolean isRel(String positionId, String employeeId, PartyRelType biz) {
		// The position is the main party and the employee the sub party, matched on the type's
		// key. Any count above zero gives true.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM IBPS_PARTY_REL WHERE MAIN_PID_ = ? AND SUB_PID_ = ? AND BIZ_ = ?",
				Integer.class, positionId, employeeId, biz.key()) > 0;
	}

	/** The positions of the user's employee. */
	public List<PartyPositionPo> findByUserId(String userId) {
		return list("SELECT * FROM IBPS_PARTY_POSITION WHERE " + IN_USER_POSITIONS, userId);
	}

	public PartyPositionPo findMainPostByUserId(String userId) {
		// Takes the position whose id is the main party of the user's MAIN_POST relation.
		return one("SELECT * FROM IBPS_PARTY_POSITION WHERE ID_ IN (SELECT MAIN_PID_ FROM IBPS_PARTY_REL WHERE SUB_PID_ = ? AND BIZ_ = ?)",
				userId, PartyRelType.MAIN_POST.key());
	}

	public List<PartyPositionPo> findByLevelIds(List<String> levelIds) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilter("LEVEL_ID_", levelIds, QueryOP.IN);
		return query(filter);
	}

	public PartyPositionPo getByAlias(String alias) {
		return one("SELECT * FROM IBPS_PARTY_POSITION WHERE POS_ALIAS_ = ?", alias);
	}

	/** Refuses a position that still has sub-positions or employees. */
	public void canDelete(String[] ids) {
		for (String id : ids) {
			// The first id fills PARENT_ID_ and the second fills the placeholder of
			// DefaultPartyUserRepository.IN_POSITIONS. A positive sum throws and ends the loop at
			// that id.
			Integer count = jdbcTemplate.queryForObject("SELECT (SELECT COUNT(*) FROM IBPS_PARTY_POSITION WHERE PARENT_ID_ = ?)"
					+ " + (SELECT COUNT(*) FROM IBPS_PARTY_EMPLOYEE WHERE " + DefaultPartyUserRepository.IN_POSITIONS + ")",
					Integer.class, id, id);
			if (count > 0) {
				throw new BaseException("岗位[" + id + "]下还有岗位或人员，不能删除");
			}
		}
	}
}
