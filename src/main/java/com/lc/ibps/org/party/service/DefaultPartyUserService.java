/*
 * Answers the user lookup by role id by passing the id straight to the injected repository and
 * returning its string result unchanged.
 */
package com.lc.ibps.org.party.service;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.org.party.repository.DefaultPartyUserRepository;

@Service
public class DefaultPartyUserService implements IPartyUserService {

	@Resource
	private DefaultPartyUserRepository defaultPartyUserRepository;

	@Override
	public String findUserByRoleId(String roleId) {
		return defaultPartyUserRepository.findUserByRoleId(roleId);
	}
}
