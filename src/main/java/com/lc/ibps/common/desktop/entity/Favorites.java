package com.lc.ibps.common.desktop.entity;

import java.util.List;

import lombok.Data;

/**
 * A tab of favourites on the desktop: key res (menus) or bpm (flows), the suffix of its link and its entries.
 */
@Data
public class Favorites {

	private String key;
	/**
	 * This holds only the suffix of the tab's link, not a full link.
	 */
	private String url;
	private List<?> data;
}
