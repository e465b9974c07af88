// Stand-in for the platform's command of an outside service call.
package com.lc.ibps.base.service.model.impl;

import com.lc.ibps.base.service.api.model.InvokeCmd;

import lombok.Data;

@Data
public class DefaultInvokeCmd implements InvokeCmd {

	private String address;
	private String operatorNamespace;
	private String operatorName;
	private String jsonParam;
	private boolean soapAction;
}
