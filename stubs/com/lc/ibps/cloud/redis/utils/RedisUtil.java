// Stand-in for the platform's static access to Redis.
package com.lc.ibps.cloud.redis.utils;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisUtil {

	public static StringRedisTemplate redisTemplateString;

	public RedisUtil(StringRedisTemplate template) {
		redisTemplateString = template;
	}
}
