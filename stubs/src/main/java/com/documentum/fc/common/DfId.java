// Stand-in for DFC: an object id held as its string.
package com.documentum.fc.common;

public class DfId implements IDfId {
	private final String id;

	public DfId(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean isNull() {
		return id.matches("0*");
	}

	@Override
	public String toString() {
		return id;
	}
}
