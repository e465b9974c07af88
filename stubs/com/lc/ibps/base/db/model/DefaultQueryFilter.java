// Stand-in for the platform's query filter: turns its conditions, sorts and page into SQL with bound values.
package com.lc.ibps.base.db.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;

import lombok.Data;

@Data
public class DefaultQueryFilter implements QueryFilter {

	private static final Pattern COLUMN = Pattern.compile("[A-Za-z][A-Za-z0-9_.]*");

	private final List<Object[]> filters = new ArrayList<>();
	private final Map<String, Object> params = new LinkedHashMap<>();
	private final List<String> sorts = new ArrayList<>();
	private final List<DefaultFieldLogic> groups = new ArrayList<>();
	private Page page;

	@Override
	public void addFilter(String field, Object value, QueryOP op) {
		filters.add(new Object[] { column(field), value, op });
	}

	@Override
	public void addParamsFilter(String key, Object value) {
		params.put(key, value);
	}

	@Override
	public void addSort(String field, String order) {
		sorts.add(column(field) + ("desc".equalsIgnoreCase(order) ? " DESC" : " ASC"));
	}

	@Override
	public void addGroup(DefaultFieldLogic group) {
		groups.add(group);
	}

	/** The conditions as " AND ..." clauses; their values are appended to args. */
	public String toWhereSql(List<Object> args) {
		StringBuilder sql = new StringBuilder();
		for (DefaultFieldLogic group : groups) {
			List<String> conditions = new ArrayList<>();
			for (Object[] filter : group.getFilters()) {
				conditions.add(column(filter[0].toString()) + " " + ((QueryOP) filter[2]).sql() + " ?");
				args.add(filter[1]);
			}
			sql.append(" AND (").append(String.join(" " + group.getRelation().name() + " ", conditions)).append(')');
		}
		for (Object[] filter : filters) {
			QueryOP op = (QueryOP) filter[2];
			if (op == QueryOP.IN || op == QueryOP.NOTIN) {
				Collection<?> values = values(filter[1]);
				if (values.isEmpty()) {
					sql.append(op == QueryOP.IN ? " AND 1=0" : "");
					continue;
				}
				sql.append(" AND ").append(filter[0]).append(' ').append(op.sql()).append(" (")
						.append(String.join(",", Collections.nCopies(values.size(), "?"))).append(')');
				args.addAll(values);
			} else {
				sql.append(" AND ").append(filter[0]).append(' ').append(op.sql()).append(" ?");
				args.add(filter[1]);
			}
		}
		return sql.toString();
	}

	public String toOrderSql() {
		return sorts.isEmpty() ? "" : " ORDER BY " + String.join(",", sorts);
	}

	private static Collection<?> values(Object value) {
		if (value instanceof Collection) {
			return (Collection<?>) value;
		}
		if (value instanceof Object[]) {
			return Arrays.asList((Object[]) value);
		}
		return value == null ? Collections.emptyList() : Arrays.asList(value.toString().split(","));
	}

	private static String column(String field) {
		if (field == null || !COLUMN.matcher(field).matches()) {
			throw new BaseException("Illegal column: " + field);
		}
		return field;
	}
}
