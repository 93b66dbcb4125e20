// Stand-in for DFC: the rows that a query returns.
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

public interface IDfCollection {
	boolean next() throws DfException;

	String getString(String attributeName) throws DfException;

	void close() throws DfException;
}
