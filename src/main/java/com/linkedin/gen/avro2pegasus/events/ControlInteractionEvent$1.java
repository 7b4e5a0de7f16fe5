/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.linkedin.gen.avro2pegasus.events;

class ControlInteractionEvent$1 {

}
