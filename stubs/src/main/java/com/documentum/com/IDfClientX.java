// Stand-in for DFC: the factory of ids and queries.
package com.documentum.com;

import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.common.IDfId;

public interface IDfClientX {
	IDfId getId(String id);

	IDfQuery getQuery();
}
