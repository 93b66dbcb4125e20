// Stand-in for DFC: a group of the docbase, as getGroup returns it.
package com.documentum.fc.client;

public interface IDfGroup {
	String getGroupName();
}
