// Stand-in for the workflow engine's model of a process instance (the engine is another server).
package com.lc.ibps.bpmn.persistence.entity;

import lombok.Data;

@Data
public class BpmInstPo {

	private String id;
	private String subject;
	private String createBy;
}
