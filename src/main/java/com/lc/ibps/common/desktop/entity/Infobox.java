package com.lc.ibps.common.desktop.entity;

import lombok.Data;

/**
 * An info box of the desktop's dashboard.
 */
@Data
public class Infobox {

	private String name;
	/**
	 * count is a boxed Long and may be null, so check before unboxing.
	 */
	private Long count;
	private String url;
}
