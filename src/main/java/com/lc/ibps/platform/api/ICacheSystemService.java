/*
 * Declares the cache endpoints under /platform/cache. GET reads the size of one region, or a map
 * of sizes keyed by region, and POST flushes one region or all of them. Each answer is wrapped in
 * an APIResult.
 */
package com.lc.ibps.platform.api;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;

@RequestMapping(value = "/platform/cache")
@ResponseBody
public interface ICacheSystemService {

	@RequestMapping(value = "/sizeAll", method = RequestMethod.GET)
	APIResult<Map<String, Long>> sizeAll();

	@RequestMapping(value = "/size", method = RequestMethod.GET)
	APIResult<Long> size(String region);

	@RequestMapping(value = "/flushAll", method = RequestMethod.POST)
	APIResult<Void> flushAll();

	@RequestMapping(value = "/flush", method = RequestMethod.POST)
	APIResult<Void> flush(String region);
}
