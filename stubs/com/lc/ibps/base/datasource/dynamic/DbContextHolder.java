// Stand-in for the platform's choice of data source per thread; this service has one data source.
package com.lc.ibps.base.datasource.dynamic;

public class DbContextHolder {

	private static final ThreadLocal<String> DATA_SOURCE = new ThreadLocal<>();

	public static void clearDataSource() {
		DATA_SOURCE.remove();
	}
}
