package com.lc.ibps.register.vo;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * reset 0: the users change their own password; 1: it is set to newPassword; any other: it is reset to 123456.
 */
@Data
public class ChangePasswdVo {

	@NotEmpty
	private String[] userIds;
	private String primitivePassword;
	private String newPassword;
	private String repeatPassword;
	/**
	 * An int, so a request that omits it gets 0: the users change their own password.
	 */
	private int reset;
}
