// Stand-in for DFC: the marker that a type-based object implements.
package com.documentum.fc.common;

public interface IDfDynamicInheritance {
}
