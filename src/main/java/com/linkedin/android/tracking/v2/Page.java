package com.linkedin.android.tracking.v2;

/**
 * mark a class which is a Page in our app.
 * These indicate a major view or set of views that the user can interact with.
 */

public interface Page {

}
