/*
 * Holds a list of per-task results, each a task id with lists of type names, ids, names, mobiles,
 * emails and wechats; every list starts empty rather than null.
 */
package com.lc.ibps.org.vo;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class PartyEntityTransResultVo {

	private List<TransResultVo> trans = new ArrayList<>();

	@Data
	public static class TransResultVo {
		private String taskId;
		private List<String> typeNames = new ArrayList<>();
		private List<String> ids = new ArrayList<>();
		private List<String> names = new ArrayList<>();
		private List<String> mobiles = new ArrayList<>();
		private List<String> emails = new ArrayList<>();
		private List<String> wechats = new ArrayList<>();
	}
}
