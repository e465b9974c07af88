/*
 * Serves party level records over an API: paged listing, lookup by id, by party type, or by type
 * plus numeric level value, and saving and deleting. Each endpoint builds its own APIResult and
 * delegates to the level repository. Any exception thrown becomes an error result with the
 * ERROR_LEVEL code instead of propagating to the caller. Writes run a guard first: save calls
 * isCited, which rejects a type change for a level already used by organizations or positions, and
 * remove asks the repository's canDelete before deleting. The org and position repositories are
 * consulted only by that type-change guard.
 */
package com.lc.ibps.org.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.org.api.IPartyLevelMgrService;
import com.lc.ibps.org.api.IPartyLevelService;
import com.lc.ibps.org.party.domain.PartyLevel;
import com.lc.ibps.org.party.persistence.entity.PartyLevelPo;
import com.lc.ibps.org.party.repository.PartyLevelRepository;
import com.lc.ibps.org.party.repository.PartyOrgRepository;
import com.lc.ibps.org.party.repository.PartyPositionRepository;
import com.lc.ibps.org.vo.LevelVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * 描述：参与者等级服务实现类
 * </pre>
 */
@Api(tags = "参与者等级管理", value = "参与者等级数据")
@Service
public class PartyLevelProvider extends GenericProvider implements IPartyLevelService, IPartyLevelMgrService {

	/**
	 * Source of level records and of the PartyLevel domain objects that carry the actual save and
	 * delete.
	 */
	@Resource
	private PartyLevelRepository partyLevelRepository;
	/**
	 * Used only by isCited to find organizations whose level_id_ column points at a level.
	 */
	@Resource
	private PartyOrgRepository partyOrgRepository;
	/**
	 * Used only by isCited to find positions whose level_id_ column points at a level.
	 */
	@Resource
	private PartyPositionRepository partyPositionRepository;

	/**
	 * 获取分页对象APIList
	 */
	@ApiOperation(value = "参与者等级列表(分页条件查询)数据",notes = "参与者等级列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<PartyLevelPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<PartyLevelPo>> result = new APIResult<APIPageList<PartyLevelPo>>();
		try {
			// Filter and paging come from the request through the inherited helper, and the
			// returned list is wrapped as a page list below.
			QueryFilter queryFilter = this.getQueryFilter(request);
			List<PartyLevelPo> data = partyLevelRepository.query(queryFilter);
			
			APIPageList<PartyLevelPo> apiPageData = this.getAPIPageList(data);
			result.setData(apiPageData);
		} catch (Exception e) {
			// Any failure, including a bad filter, is reported inside the result with the level
			// error code rather than thrown.
			this.setExceptionResult(result, StateEnum.ERROR_LEVEL.getCode(), StateEnum.ERROR_LEVEL.getText(), e);
		}
		return result;
	}

	/**
	 * <p>
	 * 通过参与者类型获取参与者等级信息。
	 * </p>
	 * 
	 * @param type 类型
	 */
	@ApiOperation(value = "根据参与者类型查询等级数据",notes = "根据参与者类型查询等级数据")
	@Override
	public APIResult<List<PartyLevelPo>> findByType(@ApiParam(name = "type", value = "参与者类型", required = true) @RequestParam(name = "type", required = true) String type) {
		APIResult<List<PartyLevelPo>> result = new APIResult<List<PartyLevelPo>>();
		try {
			List<PartyLevelPo> pos = partyLevelRepository.findByType(type);
			result.setData(pos);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_LEVEL.getCode(), StateEnum.ERROR_LEVEL.getText(), e);
		}
		return result;
	}

	/**
	 * 根据id查询
	 */
	@ApiOperation(value = "根据id查询",notes = "根据id查询")
	@Override
	public APIResult<PartyLevelPo> get(@ApiParam(name = "levelId", value = "查询id", required = true) @RequestParam(name = "levelId", required = true) String levelId) {
		APIResult<PartyLevelPo> result = new APIResult<PartyLevelPo>();
		try {
			PartyLevelPo partyLevelPo = partyLevelRepository.get(levelId);
			result.setData(partyLevelPo);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_LEVEL.getCode(), StateEnum.ERROR_LEVEL.getText(), e);
		}
		return result;
	}

	/**
	 * 查询参与者等级
	 */
	@ApiOperation(value = "查询参与者等级",notes = "查询参与者等级")
	@Override
	public APIResult<PartyLevelPo> getByTypeAndLevel(@ApiParam(name = "partyType", value = "参与者类型", required = true) @RequestParam(name = "partyType", required = true) String partyType,
													 @ApiParam(name = "value", value = "等级值", required = true) @RequestParam(name = "value", required = true) Integer value) {
		APIResult<PartyLevelPo> result = new APIResult<PartyLevelPo>();
		try {
			// The level is found by the pair of party type and numeric level value.
			PartyLevelPo levelPo = partyLevelRepository.getByTypeAndLevel(partyType, value);
			result.setData(levelPo);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_LEVEL.getCode(), StateEnum.ERROR_LEVEL.getText(), e);
		}
		return result;
	}

	/**
	 * 查询参与者等级
	 */
	@ApiOperation(value = "查询参与者等级Ids",notes = "查询参与者等级")
	@Override
	public APIResult<List<String>> findIdsByTypeAndLevel(@ApiParam(name = "levelVo", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) LevelVo levelVo) {
		APIResult<List<String>> result = new APIResult<List<String>>();
		try {
			List<String> data = new ArrayList<>();
			String partyType = levelVo.getPartyType();
			// Each string is parsed with Integer.valueOf, so one non-numeric entry, or a null
			// values array, throws and the whole call ends in the catch with no partial list
			// returned.
			String[] values = levelVo.getValues();
			for (int i = 0; i < values.length; i++) {
				PartyLevelPo levelPo = partyLevelRepository.getByTypeAndLevel(partyType, Integer.valueOf(values[i]));
				// Values with no matching level are skipped, so the list can be shorter than the
				// input: for values "1" and "3" where only level 1 exists, one id comes back.
				if(BeanUtils.isNotEmpty(levelPo)) {
					data.add(levelPo.getId());
				}
			}
			result.setData(data);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_LEVEL.getCode(), StateEnum.ERROR_LEVEL.getText(), e);
		}
		return result;
	}

	/**
	 * 保存
	 */
	@ApiOperation(value = "保存",notes = "保存参与者等级信息")
	@Override
	public APIResult<Void> save(@ApiParam(name = "partyLevelPo", value = "等级对象", required = true) @RequestBody(required = true) PartyLevelPo partyLevelPo) {
		APIResult<Void> result = new APIResult<Void>();
		try{
			//若该等级被组织和岗位引用，不允许改变类型
			this.isCited(partyLevelPo.getId(), partyLevelPo.getType());

			logger.info("com.lc.ibps.org.provider.PartyLevelProvider.save()--->partyLevelPo: {}",partyLevelPo.toString());
			// Reached only after isCited passed; the domain object built from the po carries out
			// the write.
			PartyLevel partyLevel = partyLevelRepository.newInstance(partyLevelPo);
			partyLevel.save();
			result.setMessage("保存参与者等级成功");
			// The id is read from the po only after save has run.
			result.addVariable("id", partyLevelPo.getId());
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_LEVEL.getCode(), StateEnum.ERROR_LEVEL.getText(), e);
		}
		return result;
	}
	
	/**
	 * 删除指定的参与者等级
	 * @param levelIds 参与者等级Id
	 */
	@ApiOperation(value = "删除",notes = "删除参与者等级")
	@Override
	public APIResult<Void> remove(@ApiParam(name = "levelIds", value = "等级ID数组", required = true) @RequestParam(name = "levelIds", required = true) String[] levelIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The delete check runs first; if it throws, nothing is deleted and the success
			// message is not set.
			partyLevelRepository.canDelete(levelIds);

			// A blank domain instance is enough here because deleteByIds takes the ids directly.
			PartyLevel domain = partyLevelRepository.newInstance();
			domain.deleteByIds(levelIds);
			result.setMessage("删除参与者等级成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_LEVEL.getCode(), StateEnum.ERROR_LEVEL.getText(), e);
		}
		return result;
	}

	/**
	 * 若该等级被引用，不允许改变类型
	 */
	private void isCited(String id, String type){
		// An empty id means a level not yet stored, so the reference check is skipped.
		if(StringUtil.isNotEmpty(id)){
			PartyLevelPo oldLevel = partyLevelRepository.get(id);
			// An id with no stored level is also let through without a check.
			if(BeanUtils.isEmpty(oldLevel)){
				return;
			}
			// An unchanged type ends the check; an empty new type does not, and is treated as a
			// change.
			if(StringUtil.isNotEmpty(type) && type.equals(oldLevel.getType())){
				return;
			}
			DefaultQueryFilter queryFilter = null;
			List<?> list = null;
			// The table searched depends on the stored old type: ORG levels are checked against
			// organizations, POSITION levels against positions, and any other type is not checked
			// at all.
			if (PartyType.ORG.getValue().equals(oldLevel.getType())) {
				queryFilter = new DefaultQueryFilter();
				queryFilter.addFilter("level_id_", id, QueryOP.EQUAL);
				list = partyOrgRepository.query(queryFilter);
				// Any referencing row aborts the save by throwing, which the catch in save turns
				// into an error result.
				if (BeanUtils.isNotEmpty(list) && list.size() > 0) {
					throw new BaseException("数据已经被组织引用，不能进行操作");
				}
			}
			else if (PartyType.POSITION.getValue().equals(oldLevel.getType())) {
				queryFilter = new DefaultQueryFilter();
				queryFilter.addFilter("level_id_", id, QueryOP.EQUAL);
				list = partyPositionRepository.query(queryFilter);
				if (BeanUtils.isNotEmpty(list) && list.size() > 0) {
					throw new BaseException("数据已经被岗位引用，不能进行操作");
				}
			}
		}
		
	}
}
