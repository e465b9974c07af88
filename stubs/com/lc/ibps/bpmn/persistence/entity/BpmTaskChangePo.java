// Stand-in for the workflow engine's model of a transfer of a task (the engine is another server).
package com.lc.ibps.bpmn.persistence.entity;

import lombok.Data;

@Data
public class BpmTaskChangePo {

	private String id;
	private String taskId;
}
