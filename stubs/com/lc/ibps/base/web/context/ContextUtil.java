// Stand-in for the platform's sign-in context: the gateway in front of the service names the current user in
// the request header X-User-Id; sign-in itself is not rebuilt here.
package com.lc.ibps.base.web.context;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.repository.DefaultPartyUserRepository;
import com.lc.ibps.org.party.repository.PartyEntityRepository;

public class ContextUtil {

	/** The id of the X-User-Id header; null without a request or header. */
	public static String getCurrentUserId() {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		HttpServletRequest request = attributes == null ? null : attributes.getRequest();
		return request == null ? null : request.getHeader("X-User-Id");
	}

	/** The current user, loaded through the repositories; null when there is none. */
	public static User getCurrentUser() {
		String userId = getCurrentUserId();
		return userId == null ? null : AppUtil.getBean(DefaultPartyUserRepository.class).get(userId);
	}

	/** The org of the current user's employee; null when there is none. */
	public static PartyEntity getCurrentOrg() {
		DefaultPartyUserPo user = (DefaultPartyUserPo) getCurrentUser();
		return user == null || user.getGroupID() == null ? null : AppUtil.getBean(PartyEntityRepository.class).get(user.getGroupID());
	}

	public static boolean isSuper() {
		User user = getCurrentUser();
		return user != null && user.isSuper();
	}
}
