// Stands in for the data manager library's Model interface (com.linkedin.android.datamanager is not
// in the tree and no registry serves it): a generated record that writes itself as JSON.
package com.linkedin.android.datamanager.interfaces;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public interface Model {
    void toJson(JsonGenerator generator) throws IOException;
}
