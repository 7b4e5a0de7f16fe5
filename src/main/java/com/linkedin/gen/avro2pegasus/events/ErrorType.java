/*
 * Lists three error kinds: $UNKNOWN, CRASH and LOGGED_ERROR.
 */
package com.linkedin.gen.avro2pegasus.events;

public enum ErrorType {


    $UNKNOWN,

    CRASH,

    LOGGED_ERROR

}
