package com.fentanix.apiimpl.util;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * The output stream wrapper that {@link Streams} hands out for a stream version.
 */
public class BinaryOutputStream extends DelegateOutputStream {

    private BinaryOutputStream(short version, ObjectOutputStream out) throws IOException {
        super(version, out);
    }

    /**
     * @param version The stream version, see {@link StreamConstants}.
     * @param out The stream to write objects to.
     * @return A new wrapper around the stream.
     * @throws IOException If the wrapper cannot be created.
     */
    public static BinaryOutputStream getInstance(short version, ObjectOutputStream out) throws IOException {
        return new BinaryOutputStream(version, out);
    }
}
