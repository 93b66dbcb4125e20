// Stand-in for DFC: an ACL of the stand-in docbase; save() stores it under its domain and name,
// and refuses it when an accessor is neither a group of the docbase nor dm_world or dm_owner.
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DfACL implements IDfACL {
	private final Map<String, Integer> permits = new LinkedHashMap<>();
	private final DfSession session;
	private final IDfId objectId;
	private boolean isNew = true;
	private int aclClass;
	private String domain;
	private String description;
	private String objectName;

	DfACL(DfSession session, IDfId objectId) {
		this.session = session;
		this.objectId = objectId;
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
	public void save() throws DfException {
		for (String accessorName : permits.keySet()) {
			if (!accessorName.equals("dm_world") && !accessorName.equals("dm_owner")
					&& session.getGroup(accessorName) == null) {
				throw new DfException("The accessor '" + accessorName + "' of ACL '" + objectName + "' does not exist");
			}
		}
		session.storeACL(this);
		isNew = false;
	}

	@Override
	public void setACLClass(int aclClass) {
		this.aclClass = aclClass;
	}

	@Override
	public int getACLClass() {
		return aclClass;
	}

	@Override
	public void setDomain(String domain) {
		this.domain = domain;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	@Override
	public String getObjectName() {
		return objectName;
	}

	@Override
	public void grant(String accessorName, int accessorPermit, String extendedPermit) {
		// The extended permit is ignored in this stub, unlike DFC, which grants it too.
		permits.put(accessorName, accessorPermit);
	}

	@Override
	public int getAccessorCount() {
		return permits.size();
	}

	@Override
	public String getAccessorName(int index) {
		return accessorNames().get(index);
	}

	@Override
	public int getAccessorPermit(int index) {
		return permits.get(accessorNames().get(index));
	}

	private List<String> accessorNames() {
		return new ArrayList<>(permits.keySet());
	}
}
