/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.linkedin.gen.avro2pegasus.events.mobilesdk;

class ThirdPartyMobileSdkLoginImpressionEvent$1 {}
