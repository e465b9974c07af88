// Stand-in for the platform's relations between the conditions of a group.
package com.lc.ibps.api.base.query;

public enum FieldRelation {
	AND, OR
}
