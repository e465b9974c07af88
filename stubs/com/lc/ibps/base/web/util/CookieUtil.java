// Stand-in for the platform's cookie helpers: request cookies are read, response cookies written.
package com.lc.ibps.base.web.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CookieUtil {

	public static String getValueByName(String name, HttpServletRequest request) {
		if (request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				if (cookie.getName().equals(name)) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	public static boolean isExistByName(String name, HttpServletRequest request) {
		return getValueByName(name, request) != null;
	}

	public static void delCookie(String name, HttpServletRequest request, HttpServletResponse response) {
		addCookie(name, "", 0, request, response);
	}

	public static void addCookie(String name, String value, int maxAge, HttpServletRequest request, HttpServletResponse response) {
		addCookie(name, value, maxAge, null, request.getContextPath(), request, response);
	}

	public static void addCookie(String name, String value, int maxAge, String domain, String path, HttpServletRequest request,
			HttpServletResponse response) {
		Cookie cookie = new Cookie(name, value);
		cookie.setMaxAge(maxAge);
		cookie.setPath(path == null || path.isEmpty() ? "/" : path);
		if (domain != null) {
			cookie.setDomain(domain);
		}
		response.addCookie(cookie);
	}
}
