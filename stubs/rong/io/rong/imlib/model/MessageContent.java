// Stands in for the chat SDK (io.rong.imlib): the body of a chat message. Each registered type
// also has a constructor taking the encoded bytes, which the client uses to decode it.
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Lacks the SDK's user info.
 */
public abstract class MessageContent implements Parcelable {

    /** The body as JSON bytes. */
    public abstract byte[] encode();
}
