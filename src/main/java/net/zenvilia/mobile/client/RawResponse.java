package net.zenvilia.mobile.client;

/**
 * The raw body of a network reply, as read by Clipboard.isClippingError.
 */
public class RawResponse {
    public final byte[] body;

    public RawResponse(byte[] body) {
        this.body = body;
    }
}
