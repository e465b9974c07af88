// Stand-in for the workflow engine's model of a process definition (the engine is another server).
package com.lc.ibps.bpmn.persistence.entity;

import lombok.Data;

@Data
public class BpmDefinePo {

	private String id;
	private String name;
	private String defKey;
}
