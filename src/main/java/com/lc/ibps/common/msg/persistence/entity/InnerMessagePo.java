package com.lc.ibps.common.msg.persistence.entity;

import java.util.Date;

import lombok.Data;

/**
 * A message to one user: of type normal, system or bulletin, read or not.
 */
@Data
public class InnerMessagePo {

	/**
	 * Compare isRead with this constant to find unread messages.
	 */
	public static final String IS_NOT_READ = "N";

	private String id;
	private String subject;
	private String content;
	private String messageType;
	private String receiverId;
	private String isRead;
	private Date createTime;
	/** How long ago it came, as text; not stored. */
	private String durationTime;
}
