// Stand-in for the platform's query operators.
package com.lc.ibps.api.base.query;

public enum QueryOP {

	EQUAL("="), NOT_EQUAL("<>"), LIKE("LIKE"), IN("IN"), NOTIN("NOT IN"),
	GREAT(">"), GREAT_EQUAL(">="), LESS("<"), LESS_EQUAL("<=");

	private final String sql;

	QueryOP(String sql) {
		this.sql = sql;
	}

	public String sql() {
		return sql;
	}
}
