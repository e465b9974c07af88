// Stand-in for the workflow engine's model of a workflow task (the engine is another server).
package com.lc.ibps.bpmn.persistence.entity;

import lombok.Data;

@Data
public class BpmTaskPo {

	private String id;
	private String name;
	private String procInstId;
}
