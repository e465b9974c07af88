// Stand-in for the platform's repository base: rows of one table as Po beans, over JdbcTemplate.
package com.lc.ibps.base.framework.repository;

import java.beans.PropertyDescriptor;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.model.PageList;

public abstract class AbstractRepository<P> {

	private static final Map<Class<?>, Map<String, String>> PROPERTIES = new ConcurrentHashMap<>();
	private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() * 1000);

	@Resource
	protected JdbcTemplate jdbcTemplate;

	protected final Class<P> poClass;
	protected final String table;
	private List<String> columns;

	protected AbstractRepository(Class<P> poClass, String table) {
		this.poClass = poClass;
		this.table = table;
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public static String newId() {
		return String.valueOf(SEQUENCE.incrementAndGet());
	}

	public P get(String id) {
		return one("SELECT * FROM " + table + " WHERE ID_ = ?", id);
	}

	public List<P> findAll() {
		return list("SELECT * FROM " + table);
	}

	public List<P> findByIds(List<String> ids) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilter("ID_", ids, QueryOP.IN);
		return query(filter);
	}

	public List<P> query(QueryFilter filter) {
		return query("SELECT * FROM " + table + " WHERE 1=1", filter);
	}

	/** The rows of sql (which holds a WHERE) narrowed by the filter's conditions, sorted and paged by it. */
	protected List<P> query(String sql, QueryFilter filter, Object... args) {
		return query(poClass, sql, filter, args);
	}

	protected <T> List<T> query(Class<T> clazz, String sql, QueryFilter filter, Object... args) {
		List<Object> values = new ArrayList<>(Arrays.asList(args));
		DefaultQueryFilter queryFilter = (DefaultQueryFilter) filter;
		String where = sql + queryFilter.toWhereSql(values);
		Page page = filter.getPage();
		if (page == null) {
			return jdbcTemplate.query(where + queryFilter.toOrderSql(), mapper(clazz), values.toArray());
		}
		Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM (" + where + ") T_", Integer.class, values.toArray());
		values.add(page.getLimit());
		values.add(page.getStartIndex());
		List<T> rows = jdbcTemplate.query(where + queryFilter.toOrderSql() + " LIMIT ? OFFSET ?", mapper(clazz), values.toArray());
		return new PageList<>(rows, page, count);
	}

	protected List<P> list(String sql, Object... args) {
		return jdbcTemplate.query(sql, mapper(poClass), args);
	}

	protected P one(String sql, Object... args) {
		List<P> rows = list(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public void save(P po) {
		if (com.lc.ibps.base.core.util.BeanUtils.isEmpty(new BeanWrapperImpl(po).getPropertyValue("id"))) {
			create(po);
		} else {
			update(po);
		}
	}

	/** Inserts the Po; one without id gets a new id, written into the same Po. */
	public void create(P po) {
		BeanWrapper bean = new BeanWrapperImpl(po);
		if (com.lc.ibps.base.core.util.BeanUtils.isEmpty(bean.getPropertyValue("id"))) {
			bean.setPropertyValue("id", newId());
		}
		List<String> names = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (String column : columns()) {
			names.add(column);
			values.add(value(bean, column));
		}
		jdbcTemplate.update("INSERT INTO " + table + " (" + String.join(",", names) + ") VALUES ("
				+ String.join(",", Collections.nCopies(names.size(), "?")) + ")", values.toArray());
	}

	public void update(P po) {
		BeanWrapper bean = new BeanWrapperImpl(po);
		List<String> sets = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (String column : columns()) {
			if (!"ID_".equals(column)) {
				sets.add(column + " = ?");
				values.add(value(bean, column));
			}
		}
		values.add(bean.getPropertyValue("id"));
		jdbcTemplate.update("UPDATE " + table + " SET " + String.join(",", sets) + " WHERE ID_ = ?", values.toArray());
	}

	public void delete(String... ids) {
		for (String id : ids) {
			jdbcTemplate.update("DELETE FROM " + table + " WHERE ID_ = ?", id);
		}
	}

	private Object value(BeanWrapper bean, String column) {
		String property = property(bean.getWrappedClass(), column);
		return property != null ? bean.getPropertyValue(property) : null;
	}

	private synchronized List<String> columns() {
		if (columns == null) {
			columns = jdbcTemplate.query("SELECT * FROM " + table + " WHERE 1=0", rs -> {
				List<String> names = new ArrayList<>();
				ResultSetMetaData meta = rs.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					names.add(meta.getColumnLabel(i).toUpperCase());
				}
				return names;
			});
		}
		return columns;
	}

	/** The property of the column, whatever its case: LEVEL_ID_ to levelId or levelID; null when there is none. */
	public static String property(Class<?> clazz, String column) {
		Map<String, String> names = PROPERTIES.computeIfAbsent(clazz, c -> {
			Map<String, String> map = new HashMap<>();
			for (PropertyDescriptor descriptor : BeanUtils.getPropertyDescriptors(c)) {
				if (descriptor.getWriteMethod() != null) {
					map.put(descriptor.getName().toLowerCase(), descriptor.getName());
				}
			}
			return map;
		});
		return names.get(column.replace("_", "").toLowerCase());
	}

	/** Maps each column to the bean property of its camel-case name; columns without one are skipped. */
	public static <T> RowMapper<T> mapper(Class<T> clazz) {
		return (rs, rowNum) -> {
			if (clazz == String.class || Number.class.isAssignableFrom(clazz)) {
				return clazz.cast(JdbcUtils.getResultSetValue(rs, 1, clazz));
			}
			BeanWrapper bean = new BeanWrapperImpl(clazz);
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				String property = property(clazz, meta.getColumnLabel(i));
				Object value = property == null ? null : JdbcUtils.getResultSetValue(rs, i, bean.getPropertyType(property));
				if (value != null) {
					bean.setPropertyValue(property, value);
				}
			}
			return clazz.cast(bean.getWrappedInstance());
		};
	}
}
