/*
 * Checks an employee before it is stored and throws BaseException when a check fails.
 */
package com.lc.ibps.org.party.persistence.helper;

import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;

public class PartyEmlpoyeeValidator {

	/** Refuses an employee without a name, or of a status that is none. */
	public static void checkNullAndIllegal(PartyEmployeePo po) {
		if (po == null || po.getName() == null || po.getName().trim().isEmpty()) {
			throw new BaseException("员工姓名不能为空");
		}
		// A null status passes; otherwise the loop returns at the first UserStatus whose value
		// matches and throws only when none does.
		if (po.getStatus() != null) {
			for (UserStatus status : UserStatus.values()) {
				if (status.getValue().equals(po.getStatus())) {
					return;
				}
			}
			throw new BaseException("员工状态[" + po.getStatus() + "]不合法");
		}
	}
}
