// Stand-in for DFC: the document class that a type-based object extends. Its save() runs
// doSave, which a TBO overrides; the object lives in its session's docbase from newObject on.
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

import java.util.HashMap;
import java.util.Map;

public class DfDocument implements IDfSysObject {
	private final Map<String, String> attributes = new HashMap<>();
	private DfSession session;
	private String typeName;
	private IDfId objectId;
	private boolean isNew = true;
	private int vStamp;
	private IDfACL acl;

	void init(DfSession session, String typeName, IDfId objectId) {
		this.session = session;
		this.typeName = typeName;
		this.objectId = objectId;
	}

	public IDfSession getSession() {
		return session;
	}

	@Override
	public IDfId getObjectId() {
		return objectId;
	}

	@Override
	public boolean isNew() {
		return isNew;
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public String getString(String attributeName) {
		return attributes.getOrDefault(attributeName, "");
	}

	@Override
	public void setString(String attributeName, String value) {
		attributes.put(attributeName, value);
	}

	@Override
	public IDfACL getACL() {
		return acl;
	}

	@Override
	public void setACL(IDfACL acl) {
		this.acl = acl;
	}

	@Override
	public int getVStamp() {
		return vStamp;
	}

	public void validateAllRules(int level) throws DfException {
	}

	@Override
	public void save() throws DfException {
		doSave(false, null, null);
	}

	/** Stores the document: from here on it is no longer new, and each later store raises its version stamp. */
	protected void doSave(boolean keepLock, String versionLabels, Object[] extendedArgs) throws DfException {
		if (!isNew) {
			vStamp++;
		}
		isNew = false;
	}
}
