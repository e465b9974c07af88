/*
 * Checks how SubSystemUtil works out the current subsystem from a CURRENT_SYSTEM cookie, and how
 * it stores and clears that choice. Each step builds a mock request and binds it with
 * RequestContextHolder, so code that reads the thread-bound request sees the same one. Only then
 * does the step call the utility. The holder is reset at the end so that later tests start with no
 * bound request.
 */
package com.lc.ibps.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.lc.ibps.ApiTest;
import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;

class SubSystemUtilTest extends ApiTest {

	/**
	 * A null argument leaves out the user header or the cookie, so one helper covers signed-in,
	 * anonymous and cookie-less requests.
	 */
	private MockHttpServletRequest request(String user, String systemId) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		if (user != null) {
			request.addHeader("X-User-Id", user);
		}
		if (systemId != null) {
			request.setCookies(new Cookie("CURRENT_SYSTEM", systemId));
		}
		return request;
	}

	/**
	 * Returns the response so the test can inspect any cookie the utility writes or expires on it.
	 */
	private MockHttpServletResponse bind(MockHttpServletRequest request) {
		MockHttpServletResponse response = new MockHttpServletResponse();
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
		return response;
	}

	@Test
	void currentSystemComesFromTheCookieOfASignedInUser() throws Exception {
		jdbcTemplate.update("INSERT INTO IBPS_AUTH_SUBSYSTEM (ID_, NAME_, ALIAS_) VALUES ('su-sys', 'Mail', 'mail')");
		employee("su1", "Sue", null, null);
		MockHttpServletRequest request = request("su1", "su-sys");
		bind(request);
		assertEquals("Mail", SubSystemUtil.getCurrentSystem(request).getName());
		assertEquals("su-sys", SubSystemUtil.getCurrentSystemId(request));
		assertEquals("mail", SubSystemUtil.getCurrentSystemAlias(request));
		// The cookie is the same but there is no user header, so no subsystem is resolved.
		MockHttpServletRequest anonymous = request(null, "su-sys");
		bind(anonymous);
		assertNull(SubSystemUtil.getCurrentSystem(anonymous));

		// The cookie names a subsystem with no table row, so the id comes back null and the cookie
		// is expired by setting its max age to zero.
		MockHttpServletRequest unknown = request("su1", "gone");
		MockHttpServletResponse response = bind(unknown);
		assertNull(SubSystemUtil.getCurrentSystemId(unknown));
		assertEquals(0, response.getCookie("CURRENT_SYSTEM").getMaxAge());

		// This request has no cookie, so the value checked afterwards can only come from
		// setCurrentSystem writing one on the response.
		MockHttpServletRequest fresh = request("su1", null);
		response = bind(fresh);
		SubSystemPo system = new SubSystemPo();
		system.setId("su-sys");
		assertEquals(system, SubSystemUtil.setCurrentSystem(system, fresh, response));
		assertEquals("su-sys", response.getCookie("CURRENT_SYSTEM").getValue());
		assertEquals(1209600, response.getCookie("CURRENT_SYSTEM").getMaxAge());

		// The session attribute is set by hand so that removeSystem has something to clear.
		// removeSystem takes no request, so it has to find the session through the bound request.
		fresh.getSession().setAttribute("CURRENT_SYSTEM", "su-sys");
		SubSystemUtil.removeSystem();
		assertNull(fresh.getSession().getAttribute("CURRENT_SYSTEM"));
		RequestContextHolder.resetRequestAttributes();
	}
}
