package com.lc.ibps.org.auth.persistence.entity;

import lombok.Data;

/**
 * A menu or other resource of a subsystem, granted to roles.
 */
@Data
public class ResourcesPo {

	private String id;
	private String name;
	private String alias;
	/**
	 * The subsystem the resource belongs to.
	 */
	private String systemId;
	private String parentId;
	private String url;
}
