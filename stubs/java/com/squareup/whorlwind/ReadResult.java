package com.squareup.whorlwind;

import okio.ByteString;

/**
 * Stand-in for whorlwind's ReadResult (the whorlwind library is not served by any registry):
 * one step of a fingerprint-guarded read, with the value once the read is READY.
 */
public final class ReadResult {
    public enum ReadState {
        /** Waiting for the user to touch the sensor. */
        NEEDS_AUTH,
        /** The sensor could not read the finger; the read goes on. */
        RECOVERABLE_ERROR,
        /** The finger was not recognised; the read goes on. */
        AUTHORIZATION_ERROR,
        /** The read ended without a value. */
        UNRECOVERABLE_ERROR,
        /** The read ended; {@link #value} holds the stored value (null when none is stored). */
        READY
    }

    public final ReadState readState;
    public final CharSequence message;
    public final ByteString value;

    ReadResult(ReadState readState, CharSequence message, ByteString value) {
        this.readState = readState;
        this.message = message;
        this.value = value;
    }
}
