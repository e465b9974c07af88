package com.lc.ibps.common.system.persistence.entity;

import java.util.Date;

import lombok.Data;

/**
 * A notice; a public one (Y or yes) is for everyone, else for the orgs granted it.
 */
@Data
public class NewsPo {

	private String id;
	private String title;
	private String content;
	private String status;
	/**
	 * Both Y and yes mark a notice as public.
	 */
	private String isPublic;
	private Date createTime;
}
