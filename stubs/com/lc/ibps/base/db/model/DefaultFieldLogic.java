// Stand-in for the platform's group of query conditions joined by one relation.
package com.lc.ibps.base.db.model;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryOP;

import lombok.Getter;

@Getter
public class DefaultFieldLogic {

	private final FieldRelation relation;
	/** Each condition: field, value, operator. */
	private final List<Object[]> filters = new ArrayList<>();

	public DefaultFieldLogic(FieldRelation relation) {
		this.relation = relation;
	}

	/** A condition on the field; the alias names its value and is not needed here. */
	public void addFilter(String field, String alias, Object value, QueryOP op) {
		filters.add(new Object[] { field, value, op });
	}
}
