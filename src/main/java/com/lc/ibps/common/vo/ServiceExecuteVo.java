package com.lc.ibps.common.vo;

import java.util.Map;

import com.lc.ibps.common.serv.persistence.entity.ServicePo;

import lombok.Data;

/**
 * A call of the stored service of the key with the params (query, header, body and bodyType), or, with type test,
 * of the service given, which is not stored.
 */
@Data
public class ServiceExecuteVo {

	/**
	 * Only the value test makes servicePo, rather than the stored service of key, the one called.
	 */
	private String type;
	private ServicePo servicePo;
	private String key;
	private Map<String, Object> params;
}
