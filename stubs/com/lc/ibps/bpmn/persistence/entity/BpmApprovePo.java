// Stand-in for the workflow engine's model of an approval of a task (the engine is another server).
package com.lc.ibps.bpmn.persistence.entity;

import lombok.Data;

@Data
public class BpmApprovePo {

	private String id;
	private String taskId;
	private String opinion;
}
