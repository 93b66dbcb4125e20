// Stand-in for DFC: an ACL of the docbase, and the permit levels that the TBOs grant.
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

public interface IDfACL extends IDfPersistentObject {
	/**
	 * Only three of DFC's seven basic permit levels appear, with DFC's values.
	 */
	int DF_PERMIT_NONE = 1;
	int DF_PERMIT_WRITE = 6;
	int DF_PERMIT_DELETE = 7;

	void setACLClass(int aclClass) throws DfException;

	int getACLClass() throws DfException;

	void setDomain(String domain) throws DfException;

	String getDomain() throws DfException;

	void setDescription(String description) throws DfException;

	void setObjectName(String objectName) throws DfException;

	String getObjectName() throws DfException;

	void grant(String accessorName, int accessorPermit, String extendedPermit) throws DfException;

	int getAccessorCount() throws DfException;

	String getAccessorName(int index) throws DfException;

	int getAccessorPermit(int index) throws DfException;
}
