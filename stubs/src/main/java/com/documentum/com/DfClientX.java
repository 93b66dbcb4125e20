// Stand-in for DFC: the factory of ids and queries.
package com.documentum.com;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;

public class DfClientX implements IDfClientX {
	@Override
	public IDfId getId(String id) {
		return new DfId(id);
	}

	@Override
	public IDfQuery getQuery() {
		return new DfQuery();
	}
}
