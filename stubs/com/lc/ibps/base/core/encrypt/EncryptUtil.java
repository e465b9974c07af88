// Stand-in for the platform's encryption helpers.
package com.lc.ibps.base.core.encrypt;

import org.apache.commons.codec.digest.DigestUtils;

public class EncryptUtil {

	/** The SHA-256 of the text, as hex; null for null. */
	public static String encryptSha256(String text) {
		return text == null ? null : DigestUtils.sha256Hex(text);
	}
}
