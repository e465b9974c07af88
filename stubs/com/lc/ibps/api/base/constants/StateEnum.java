// Stand-in for the platform's state codes of API results.
package com.lc.ibps.api.base.constants;

public enum StateEnum {

	SUCCESS(200, "成功"),
	ERROR_SYSTEM_AUTH(60001, "接口授权校验失败"),
	ERROR_SYSTEM_DESKTOP(60002, "桌面数据获取失败"),
	ERROR_SYSTEM_SUBSYSTEM(60003, "子系统操作失败"),
	ERROR_SERVICE(60004, "服务操作失败"),
	ERROR_IDENTITIFIER(60005, "流水号操作失败"),
	ERROR_IDENTITIFIER_EXIST(60006, "流水号别名已存在"),
	ERROR_IDENTITIFIER_TEST(60007, "流水号测试失败"),
	ERROR_TIMER(60008, "定时计划操作失败"),
	ERROR_TIMER_EXIST(60009, "定时计划已存在"),
	ERROR_EMPLOYEE(61001, "员工操作失败"),
	ERROR_POSITION(61002, "岗位操作失败"),
	ERROR_ENTITY(61003, "参与者操作失败"),
	ERROR_ROLE(61004, "角色操作失败"),
	ERROR_ORG(61005, "组织操作失败"),
	ERROR_ATTR(61006, "扩展属性操作失败"),
	ERROR_TENANT(61007, "租户操作失败"),
	ERROR_LEVEL(61008, "等级操作失败"),
	ERROR_ORGAUTH(61009, "分级管理操作失败"),
	ERROR_RELATION(61010, "关系操作失败");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
