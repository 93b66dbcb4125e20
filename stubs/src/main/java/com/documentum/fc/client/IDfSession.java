// Stand-in for DFC: a session on a docbase.
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * Declares only five of DFC's session methods.
 */
public interface IDfSession {
	IDfPersistentObject newObject(String typeName) throws DfException;

	IDfPersistentObject getObject(IDfId objectId) throws DfException;

	IDfACL getACL(String domain, String name) throws DfException;

	IDfGroup getGroup(String groupName) throws DfException;

	String getDocbaseOwnerName() throws DfException;
}
