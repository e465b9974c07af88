// Stand-in for the workflow engine's task with its instance's creator (the engine is another server).
package com.lc.ibps.bpmn.persistence.model;

import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class BpmTaskVo extends BpmTaskPo {

	private String instCreateBy;
	private String instCreator;
	private String instCreatorPhoto;
}
