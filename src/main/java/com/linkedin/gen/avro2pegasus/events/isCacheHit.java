/*
 * Plain enum of four constants: $UNKNOWN, HIT, MISS and UNKNOWN.
 */
package com.linkedin.gen.avro2pegasus.events;

public enum isCacheHit
{
    $UNKNOWN,

    HIT,

    MISS,

    UNKNOWN
}
