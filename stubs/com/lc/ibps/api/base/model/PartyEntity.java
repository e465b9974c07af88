// Stand-in for the platform's model of a party: an org, position, employee, role or group in the party tree.
package com.lc.ibps.api.base.model;

public interface PartyEntity {

	String getId();

	String getName();

	String getPartyType();

	String getParentId();

	/** The ids from the root down to this party, joined by '.'. */
	String getPath();

	/** The number of ids on its path. */
	int getDepth();
}
