/*
 * Turns the desktop data calls of an injected IDesktopFacadeService, which wraps each answer in an
 * APIResult, into plain return values for callers in this platform package. Each public method
 * makes one call on that service and returns the result's data when isSuccess() is true, or null
 * otherwise. A caller therefore cannot tell a failed call from a successful one whose data is
 * null. The methods share only the injected service, and they can be called in any order.
 */
package com.lc.ibps.platform.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IDesktopFacadeService;
import com.lc.ibps.common.desktop.entity.Favorites;
import com.lc.ibps.common.desktop.entity.Infobox;
import com.lc.ibps.common.system.persistence.entity.NewsPo;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DesktopFacadeService {

	/**
	 * Spring fills this field after construction, and it is the only state the bean holds.
	 */
	@Autowired
	private IDesktopFacadeService desktopFacadeService;

	/**
	 * 获取用户信息<br>
	 */
	public Object userInfo() {
		APIResult<Object> result = desktopFacadeService.userInfo();
		// Only the success flag is checked, so any error detail held in the result is not passed
		// on.
		if (result.isSuccess()) {
			return result.getData();
		}
		// Null stands for a failed call, so callers must check for null before using the value.
		return null;
	}

	/**
	 * 获取待办事项<br>
	 */
	public List<?> pendingMatters() {
		APIResult<List<?>> result = desktopFacadeService.pendingMatters();
		if (result.isSuccess()) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 获取已办事项<br>
	 */
	public List<?> alreadyMatters() {
		APIResult<List<?>> result = desktopFacadeService.alreadyMatters();
		if (result.isSuccess()) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 获取已完成事项<br>
	 */
	public List<?> completedMatters() {
		APIResult<List<?>> result = desktopFacadeService.completedMatters();
		if (result.isSuccess()) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 我的已完成<br>
	 */
	public List<?> myCompleted() {
		APIResult<List<?>> result = desktopFacadeService.myCompleted();
		if (result.isSuccess()) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 获取我的请求<br>
	 */
	public List<?> myRequest() {
		APIResult<List<?>> result = desktopFacadeService.myRequest();
		if (result.isSuccess()) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 获取可启动流程<br>
	 */
	public List<?> newProcess() {
		APIResult<List<?>> result = desktopFacadeService.newProcess();
		if (result.isSuccess()) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 获取未读消息<br>
	 */
	public Map<String, List<?>> unreadMessage() {
		// This follows the same pattern as the list methods: on success, the map from the result
		// is returned as it is.
		APIResult<Map<String, List<?>>> result = desktopFacadeService.unreadMessage();
		if (result.isSuccess()) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 获取收藏列表<br>
	 */
	public List<Favorites> favorites() {
		APIResult<List<Favorites>> result = desktopFacadeService.favorites();
		if (result.isSuccess()) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 获取公共消息<br>
	 */
	public List<?> getPubMessage() {
		APIResult<List<?>> result = desktopFacadeService.getPubMessage();
		if (result.isSuccess()) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 获取信息框<br>
	 */
	public List<Infobox> getDashboard() {
		APIResult<List<Infobox>> result = desktopFacadeService.getDashboard();
		if (result.isSuccess()) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 获取新闻<br>
	 */
	public List<NewsPo> getNews() {
		APIResult<List<NewsPo>> result = desktopFacadeService.getNews();
		if (result.isSuccess()) {
			return result.getData();
		}
		return null;
	}

	/**
	 * 获取修改的任务<br>
	 */
	public List<?> taskChange() {
		// This is the last instance of the same pattern: success gives the result's list, and
		// failure gives null.
		APIResult<List<?>> result = desktopFacadeService.taskChange();
		if (result.isSuccess()) {
			return result.getData();
		}
		return null;
	}
}
