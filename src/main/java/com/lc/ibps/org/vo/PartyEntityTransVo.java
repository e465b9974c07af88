package com.lc.ibps.org.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class PartyEntityTransVo {

	private List<TransVo> trans = new ArrayList<>();

	@Data
	public static class TransVo {
		private String taskId;
		/** Party id to its party type or relation key. */
		private Map<String, String> transMap;
		/**
		 * Starts empty, while transMap starts null and has to be set by the caller.
		 */
		private List<String> removeIds = new ArrayList<>();
	}
}
