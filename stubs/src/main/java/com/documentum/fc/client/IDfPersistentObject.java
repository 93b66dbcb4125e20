// Stand-in for DFC: an object of the docbase, as newObject returns it.
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

public interface IDfPersistentObject {
	IDfId getObjectId() throws DfException;

	boolean isNew() throws DfException;

	void save() throws DfException;
}
