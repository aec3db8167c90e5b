package com.fentanix.apiimpl.util;

import com.fentanix.api.core.Connection;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * The input stream wrapper that {@link Streams} hands out for a stream version.
 */
public class BinaryInputStream extends DelegateInputStream {

    private BinaryInputStream(short version, ObjectInputStream in, Connection connection) throws IOException {
        super(version, in, connection);
    }

    /**
     * @param version The stream version, see {@link StreamConstants}.
     * @param in The stream to read objects from.
     * @param connection The connection of the objects read.
     * @return A new wrapper around the stream.
     * @throws IOException If the wrapper cannot be created.
     */
    public static BinaryInputStream getInstance(short version, ObjectInputStream in, Connection connection) throws IOException {
        return new BinaryInputStream(version, in, connection);
    }
}
