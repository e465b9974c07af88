/*
 * Declares the desktop's HTTP endpoints, all GET under the /desktop prefix and none taking a
 * parameter. The interface-level @ResponseBody makes each returned APIResult the response body
 * rather than a view name. The result types differ by endpoint: plain lists, favourite tabs,
 * dashboard info boxes, notices or a map of lists.
 */
package com.lc.ibps.common.api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.desktop.entity.Favorites;
import com.lc.ibps.common.desktop.entity.Infobox;
import com.lc.ibps.common.system.persistence.entity.NewsPo;

@RequestMapping(value = "/desktop")
@ResponseBody
public interface IDesktopFacadeService {

	@RequestMapping(value = "/userInfo", method = RequestMethod.GET)
	APIResult<Object> userInfo();

	@RequestMapping(value = "/pendingMatters", method = RequestMethod.GET)
	APIResult<List<?>> pendingMatters();

	@RequestMapping(value = "/alreadyMatters", method = RequestMethod.GET)
	APIResult<List<?>> alreadyMatters();

	@RequestMapping(value = "/completedMatters", method = RequestMethod.GET)
	APIResult<List<?>> completedMatters();

	@RequestMapping(value = "/myCompleted", method = RequestMethod.GET)
	APIResult<List<?>> myCompleted();

	@RequestMapping(value = "/myRequest", method = RequestMethod.GET)
	APIResult<List<?>> myRequest();

	@RequestMapping(value = "/newProcess", method = RequestMethod.GET)
	APIResult<List<?>> newProcess();

	/**
	 * Unlike the other matter lists, the result is a map from a string key to a list, so unread
	 * items come grouped.
	 */
	@RequestMapping(value = "/unreadMessage", method = RequestMethod.GET)
	APIResult<Map<String,List<?>>> unreadMessage();

	/**
	 * Each Favorites entry is one tab with its key, link suffix and entries.
	 */
	@RequestMapping(value = "/favorites", method = RequestMethod.GET)
	APIResult<List<Favorites>> favorites();

	@RequestMapping(value = "/favoritesMenu", method = RequestMethod.GET)
	APIResult<List<Favorites>> favoritesMenu();

	@RequestMapping(value = "/getPubMessage", method = RequestMethod.GET)
	APIResult<List<?>> getPubMessage();

	/**
	 * Each Infobox carries a name, a count and a url for one dashboard box.
	 */
	@RequestMapping(value = "/getDashboard", method = RequestMethod.GET)
	APIResult<List<Infobox>> getDashboard();

	/**
	 * Answers with NewsPo rows, so the notice fields reach the client as stored.
	 */
	@RequestMapping(value = "/getNews", method = RequestMethod.GET)
	APIResult<List<NewsPo>> getNews();

	@RequestMapping(value = "/taskChange", method = RequestMethod.GET)
	APIResult<List<?>> taskChange();
}
