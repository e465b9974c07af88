// Stand-in for the platform's model of a signed-in user.
package com.lc.ibps.api.base.model;

public interface User {

	String getUserId();

	String getAccount();

	String getFullname();

	String getMobile();

	boolean isSuper();
}
