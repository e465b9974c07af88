// Stand-in for the platform's encryption helpers.
package com.lc.ibps.base.core.encrypt;

import org.apache.commons.codec.digest.DigestUtils;

public class EncryptUtil {

	/** The SHA-256 of the text, as hex. */
	public static String encryptSha256(String text) {
		return DigestUtils.sha256Hex(text);
	}
}
