// Stand-in for DFC: what a type-based object tells its host about itself.
package com.documentum.fc.client;

public interface IDfBusinessObject {
	String getVersion();

	String getVendorString();

	boolean isCompatible(String version);

	boolean supportsFeature(String feature);
}
