// Stand-in for the platform's application settings of Redis keys.
package com.lc.ibps.cloud.redis.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AppConfig {

	private static String prefix;

	@Value("${app.redis.prefix:ibps}")
	public void setPrefix(String value) {
		prefix = value;
	}

	public static String getPrefix() {
		return prefix;
	}

	/** The prefix and the parts, joined with ':'. */
	public String getRedisKey(String... parts) {
		return prefix + ":" + String.join(":", parts);
	}
}
