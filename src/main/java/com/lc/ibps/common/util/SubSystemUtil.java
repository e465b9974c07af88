/*
 * Keeps the user's current subsystem in a cookie named CURRENT_SYSTEM. setCurrentSystem and
 * writeCookie store the subsystem id, getCurrentSystem reads it back and resolves it through
 * ISubSysQueryService, and removeSystem clears it. The id and alias getters call getCurrentSystem,
 * so each call repeats the service lookup.
 */
package com.lc.ibps.common.util;

import com.lc.ibps.api.auth.service.ISubSysQueryService;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.context.RequestContext;
import com.lc.ibps.base.web.util.CookieUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.org.auth.persistence.entity.SubSystemPo;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SubSystemUtil {
	@SuppressWarnings("unused")
	public static SubSystemPo getCurrentSystem(HttpServletRequest request) {
		// With no logged-in user no subsystem is resolved, even when the cookie exists.
		User curUser = ContextUtil.getCurrentUser();
		if(null == curUser) {
			return null;
		}
		ISubSysQueryService subSystemQueryService = AppUtil.getBean(ISubSysQueryService.class);
		boolean isCookieExists = CookieUtil.isExistByName("CURRENT_SYSTEM", request);
		
		if(!isCookieExists){
			return null;
		}
		String systemId = CookieUtil.getValueByName("CURRENT_SYSTEM", request);
		// The service returns JSON text, which fromJsonString turns into the entity.
		String data = subSystemQueryService.get(systemId);
		SubSystemPo subSystem = SubSystemPo.fromJsonString(data);
		// An id that no longer resolves leaves a stale cookie, so it is deleted, and later
		// requests return null without another lookup. The response comes from RequestContext, not
		// from the caller.
		if(null == subSystem){
			CookieUtil.delCookie("CURRENT_SYSTEM", request, RequestContext.getHttpServletResponse());
			return null;
		}
			
		return subSystem;
	}
	
	public static String getCurrentSystemId(HttpServletRequest request) {
		SubSystemPo subsystem = getCurrentSystem(request);
		if (subsystem != null) {
			return subsystem.getId();
		}
		return null;
	}
	
	public static String getCurrentSystemAlias(HttpServletRequest request) {
		SubSystemPo subsystem = getCurrentSystem(request);
		if (subsystem != null) {
			return subsystem.getAlias();
		}
		return null;
	}
	
	public static void removeSystem(){
		// Removes the session attribute of that name and the cookie that getCurrentSystem reads.
		RequestUtil.removeSessionAttribute(RequestContext.getHttpServletRequest(), "CURRENT_SYSTEM");
		CookieUtil.delCookie("CURRENT_SYSTEM", RequestContext.getHttpServletRequest(), RequestContext.getHttpServletResponse());
	}

	/***
	 * 1.移除COOKIE
	 * 2.新增COOKIE
	 * 
	 * @param cookieKey
	 * @param value
	 * @param request
	 * @param response
	 */
	private static void writeCookie(String cookieKey, String value, HttpServletRequest request, HttpServletResponse response) {
		// The old cookie is deleted first, so the new value and lifetime replace it.
		if (CookieUtil.isExistByName(cookieKey, request)) {
			CookieUtil.delCookie(cookieKey, request, response);
		}
		// 两周的秒数
		int tokenValiditySeconds = 14 * 24 * 3600;
		CookieUtil.addCookie(cookieKey, value, tokenValiditySeconds, request, response);
		try{
			InetAddress address = InetAddress.getLocalHost();
			String ip = address.getHostAddress();
			// A second copy is scoped to the local host address and the context path. If the host
			// cannot be resolved, only the first cookie is written and the error is ignored.
			CookieUtil.addCookie(cookieKey, value, tokenValiditySeconds, ip,request.getContextPath(), request, response);
		}catch (UnknownHostException e) {
			
		}
	}

	/***
	 * 写入cookie
	 * 
	 * @param subsystem
	 * @param request
	 * @param response
	 */
	public static void writeCookie(SubSystemPo subsystem, HttpServletRequest request, HttpServletResponse response) {
		// Only the subsystem id is stored, and subsystem must be non-null.
		writeCookie("CURRENT_SYSTEM", subsystem.getId(), request, response);
	}

	/***
	 * 设置当前子系统到COOKIE
	 * @param subSystem
	 * @param request
	 * @param response
	 * @return    
	 */
	public static SubSystemPo setCurrentSystem(SubSystemPo subSystem, HttpServletRequest request, HttpServletResponse response) {
		writeCookie(subSystem, request, response);
		return subSystem;
	}
}
