/*
 * Exposes cache counts and flushing as a service. Each method passes straight through to the
 * matching static method of GenericCacheSystemService and returns that APIResult unchanged. Counts
 * and flushes cover either all regions or the single region the caller names. The bean is
 * registered as platformCacheSystemProvider only when cache.platform.system.enabled is true or
 * left unset.
 */
package com.lc.ibps.platform.provider;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericCacheSystemService;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.platform.api.ICacheSystemService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = "缓存系统", value = "缓存系统")
@Service("platformCacheSystemProvider")
@ConditionalOnProperty(prefix = "cache.platform.system", name = "enabled", havingValue = "true", matchIfMissing = true)
public class CacheSystemProvider extends GenericProvider implements ICacheSystemService {

	@ApiOperation(value = "查询缓存数量", notes = "查询缓存数量")
	@Override
	public APIResult<Map<String, Long>> sizeAll() {
		return GenericCacheSystemService.sizeAll0();
	}

	@ApiOperation(value = "查询分区缓存数量", notes = "查询分区缓存数量")
	@Override
	public APIResult<Long> size(
			@ApiParam(name = "region", value = "分区名", required = true) @RequestParam(name = "region", required = true) String region) {
		// The region name is passed on as received; the required flag on the request parameter is
		// the only check made here.
		return GenericCacheSystemService.size0(region);
	}

	@ApiOperation(value = "刷新缓存", notes = "刷新缓存")
	@Override
	public APIResult<Void> flushAll() {
		// Flushes every region at once, whereas flush below targets only the named region.
		return GenericCacheSystemService.flushAll0();
	}

	@ApiOperation(value = "刷新缓存", notes = "刷新缓存")
	@Override
	public APIResult<Void> flush(
			@ApiParam(name = "region", value = "分区名", required = true) @RequestParam(name = "region", required = true) String region) {
		return GenericCacheSystemService.flush0(region);
	}

}
