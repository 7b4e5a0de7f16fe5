// Stands in for the data manager library's ModelBuilder (com.linkedin.android.datamanager is not in
// the tree): the type of the generated records' PARSER instances, which declare no members.
package com.linkedin.android.datamanager.interfaces;

public interface ModelBuilder {
}
