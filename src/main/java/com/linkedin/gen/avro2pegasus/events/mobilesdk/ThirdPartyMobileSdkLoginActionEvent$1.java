/*
 * An empty package-private class that declares no fields or methods.
 */
package com.linkedin.gen.avro2pegasus.events.mobilesdk;

class ThirdPartyMobileSdkLoginActionEvent$1
{
}
