// Stand-in for DFC: a document of the docbase.
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

public interface IDfSysObject extends IDfPersistentObject {
	String getTypeName() throws DfException;

	String getString(String attributeName) throws DfException;

	void setString(String attributeName, String value) throws DfException;

	IDfACL getACL() throws DfException;

	void setACL(IDfACL acl) throws DfException;

	/** The object's version stamp: 0 when it is first stored, one more with each later save. */
	int getVStamp() throws DfException;
}
