// Stand-in for the platform's cache system helpers, on the Redis keys that AppConfig.getRedisKey builds.
package com.lc.ibps.cloud.provider;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.redis.config.AppConfig;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

public class GenericCacheSystemService {

	/** All keys under the prefix, or the region's: prefix:region itself and prefix:region:*. */
	private static Set<String> keys(String region) {
		Set<String> keys = new HashSet<>(RedisUtil.redisTemplateString.keys(AppConfig.getPrefix() + ":" + (region == null ? "*" : region + ":*")));
		if (region != null) {
			keys.addAll(RedisUtil.redisTemplateString.keys(AppConfig.getPrefix() + ":" + region));
		}
		return keys;
	}

	public static APIResult<Map<String, Long>> sizeAll0() {
		APIResult<Map<String, Long>> result = new APIResult<>();
		Map<String, Long> sizes = new TreeMap<>();
		int start = AppConfig.getPrefix().length() + 1;
		for (String key : keys(null)) {
			sizes.merge(key.substring(start).split(":")[0], 1L, Long::sum);
		}
		result.setData(sizes);
		return result;
	}

	public static APIResult<Long> size0(String region) {
		APIResult<Long> result = new APIResult<>();
		result.setData((long) keys(region).size());
		return result;
	}

	public static APIResult<Void> flushAll0() {
		RedisUtil.redisTemplateString.delete(keys(null));
		return new APIResult<>();
	}

	public static APIResult<Void> flush0(String region) {
		RedisUtil.redisTemplateString.delete(keys(region));
		return new APIResult<>();
	}
}
