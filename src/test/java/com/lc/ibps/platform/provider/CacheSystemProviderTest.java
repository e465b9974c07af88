/*
 * Checks the cache endpoints over HTTP against the Redis behind RedisUtil. Keys are written
 * straight into Redis, and the test then asserts per-region counts, a single-region flush and a
 * full flush. By these assertions, the bare key ibps-test:org counts toward region org together
 * with org:1 and org:2. The key other:org:1, outside the ibps-test: prefix, is neither counted nor
 * flushed.
 */
package com.lc.ibps.platform.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lc.ibps.ApiTest;
import com.lc.ibps.cloud.redis.utils.RedisUtil;

class CacheSystemProviderTest extends ApiTest {

	@Test
	void regionsAreCountedAndFlushed() throws Exception {
		// Starts from an empty cache, because keys left over from earlier runs would break the
		// exact maps asserted below.
		post("/platform/cache/flushAll", null);
		RedisUtil.redisTemplateString.opsForValue().set("ibps-test:org:1", "a");
		RedisUtil.redisTemplateString.opsForValue().set("ibps-test:org:2", "b");
		RedisUtil.redisTemplateString.opsForValue().set("ibps-test:user:1", "c");
		RedisUtil.redisTemplateString.opsForValue().set("ibps-test:org", "e");
		RedisUtil.redisTemplateString.opsForValue().set("other:org:1", "d");
		assertEquals(Map.of("org", 3, "user", 1), get("/platform/cache/sizeAll").get("data"));
		assertEquals(3, get("/platform/cache/size", "region", "org").get("data"));

		post("/platform/cache/flush", null, "region", "org");
		assertEquals(Map.of("user", 1), get("/platform/cache/sizeAll").get("data"));
		post("/platform/cache/flushAll", null);
		assertEquals(Map.of(), get("/platform/cache/sizeAll").get("data"));
		assertEquals("d", RedisUtil.redisTemplateString.opsForValue().get("other:org:1"));
		RedisUtil.redisTemplateString.delete("other:org:1");
	}
}
