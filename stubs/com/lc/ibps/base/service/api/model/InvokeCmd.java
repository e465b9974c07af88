// Stand-in for the platform's command of an outside service call.
package com.lc.ibps.base.service.api.model;

public interface InvokeCmd {

	String getAddress();

	void setAddress(String address);

	String getOperatorNamespace();

	void setOperatorNamespace(String namespace);

	String getOperatorName();

	void setOperatorName(String name);

	/** The parameters as a JSON object of names and values. */
	String getJsonParam();

	void setJsonParam(String jsonParam);

	boolean isSoapAction();

	void setSoapAction(boolean soapAction);
}
