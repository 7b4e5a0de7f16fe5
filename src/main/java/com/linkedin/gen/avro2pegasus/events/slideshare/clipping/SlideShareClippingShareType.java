/*
 * Share channels for a clipping share; the share builder rejects $UNKNOWN.
 */
package com.linkedin.gen.avro2pegasus.events.slideshare.clipping;

public enum SlideShareClippingShareType
{
    $UNKNOWN,
    DIRECT_LINK,
    EMAIL,
    FACEBOOK,
    GOOGLE_PLUS,
    LINKEDIN,
    PINTEREST,
    TWITTER;
}
