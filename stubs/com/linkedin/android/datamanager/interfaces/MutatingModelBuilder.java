// Stands in for the data manager library's MutatingModelBuilder (com.linkedin.android.datamanager is
// not in the tree): a builder whose setters change it in place and whose build() makes the record.
package com.linkedin.android.datamanager.interfaces;

import java.io.IOException;

public interface MutatingModelBuilder {
    Model build() throws IOException;
}
