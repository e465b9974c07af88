/*
 * Serves the options of one party attribute, looked up by attribute id through
 * PartyAttrOptRepository. The list is returned inside an APIResult.
 */
package com.lc.ibps.org.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.org.api.IPartyAttrOptService;
import com.lc.ibps.org.party.persistence.entity.PartyAttrOptPo;
import com.lc.ibps.org.party.repository.PartyAttrOptRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = "参与者选项管理", value = "参与者选项管理")
@Service
public class PartyAttrOptProvider extends GenericProvider implements IPartyAttrOptService{
	@Resource
	private PartyAttrOptRepository partyAttrOptRepository;

	@ApiOperation(value = "获取参与者属性选项",notes = "根据传入id查询，并返回参与者属性选项")
	@Override
	public APIResult<List<PartyAttrOptPo>> findByAttrId(@ApiParam(name = "attrId", value = "查询attrId", required = true)@RequestParam(name = "attrId", required = true) String attrId) {
		APIResult<List<PartyAttrOptPo>> result = new APIResult<List<PartyAttrOptPo>>();
		try {
			// Any exception from the lookup is caught and becomes an error result with the
			// ERROR_ATTR code and text, so callers check the result instead of catching. On
			// success the data is the list exactly as the repository returns it.
			List<PartyAttrOptPo> pos = partyAttrOptRepository.findByAttrId(attrId);
			result.setData(pos);
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_ATTR.getCode(), StateEnum.ERROR_ATTR.getText(), e);
		}
		return result;
	}

}
