// Stand-in for DFC: a DQL query, run on the stand-in docbase's registered tables.
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

public class DfQuery implements IDfQuery {
	private String dql;

	@Override
	public void setDQL(String dql) {
		this.dql = dql;
	}

	@Override
	public IDfCollection execute(IDfSession session, int queryType) throws DfException {
		return ((DfSession) session).query(dql);
	}
}
