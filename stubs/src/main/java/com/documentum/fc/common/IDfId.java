// Stand-in for DFC: an object id of the docbase.
package com.documentum.fc.common;

public interface IDfId {
	String getId();

	/** True for the null id: an empty one, or one of zeros only. */
	boolean isNull();
}
