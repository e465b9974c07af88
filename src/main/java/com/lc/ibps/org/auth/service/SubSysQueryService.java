/*
 * Answers subsystem lookups as JSON text. The id goes to SubSystemRepository, and the record found
 * is serialised with JacksonUtil, which SubSystemPo.fromJsonString can turn back into an object.
 */
package com.lc.ibps.org.auth.service;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.auth.service.ISubSysQueryService;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.org.auth.repository.SubSystemRepository;

@Service
public class SubSysQueryService implements ISubSysQueryService {

	@Resource
	private SubSystemRepository subSystemRepository;

	@Override
	public String get(String systemId) {
		return JacksonUtil.toJsonString(subSystemRepository.get(systemId));
	}
}
