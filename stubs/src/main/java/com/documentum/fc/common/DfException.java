// Stand-in for DFC: the checked exception that every docbase call may throw.
package com.documentum.fc.common;

public class DfException extends Exception {
	private static final long serialVersionUID = 1L;

	public DfException(String message) {
		super(message);
	}

	public DfException(String message, Throwable cause) {
		super(message, cause);
	}
}
