// Stand-in for the platform's string validators.
package com.lc.ibps.base.core.util.string;

import java.util.regex.Pattern;

public class StringValidator {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** Whether the text is a mainland mobile number. */
	public static boolean isMobile(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	/** Whether the whole text matches the regular expression. */
	public static boolean valid(String regex, String text) {
		return text != null && Pattern.matches(regex, text);
	}
}
