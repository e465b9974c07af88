// Stand-in for the platform's model of an employee.
package com.lc.ibps.api.base.model;

public interface PartyEmployee {

	String getId();

	String getName();

	/** The employee's position ids, comma separated. */
	String getPositions();
}
