package com.linkedin.android.liauthlib.annotations;

/**
 * Used to mark classes and/or methods whose behavior might change in between
 * releases.
 */
public @interface Experimental {

}
