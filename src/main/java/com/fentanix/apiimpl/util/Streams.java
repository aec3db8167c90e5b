package com.fentanix.apiimpl.util;

import com.fentanix.api.core.Connection;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Provides factory methods for obtaining wrappers around input and output
 * streams that handle ECM-specific versioning requirements.
 *
 */
public class Streams {

    /**
     * The shared instance for the current stream version.
     */
    private static final Streams CURRENT = new Streams(StreamConstants.CURRENT_VERSION);

    /**
     * The specific stream version used.
     */
    private final short version;

    /**
     * Constructs a new {@code Streams} instance tied to a specific version.
     *
     * @param version A short value indicating the stream version applicable. See
     * {@link StreamConstants} for known values.
     */
    protected Streams(short version) {
        // No range check: any short is accepted and is used only when a wrapper stream is created.
        this.version = version;
    }

    /**
     * Retrieve the current (most recent) version of the {@code Streams}
     * implementation. This does not indicate that it is the <em>current</em>
     * version used for this server.
     *
     * @return An optimized shared instance for interacting with the most
     * recent stream version of the {@code Stream} implementation.
     */
    public static Streams getInstance() {
        return CURRENT;
    }

    /**
     * Retrieve an instance of {@code Streams} tied to a specific stream version.
     *
     * @param version A known, available stream version to use for {@code Streams}
     * operations.
     * @return An instance coupled to the specific stream version requested.
     */
    public static Streams getInstance(short version) {
        // Only CURRENT_VERSION returns the shared instance; any other value, e.g. 15, gets a new
        // instance on every call. Sharing works because the version field is final.
        return (version == StreamConstants.CURRENT_VERSION)
                ? CURRENT : new Streams(version);
    }

    /**
     * The specific stream version used.
     *
     * @return The specific stream version used.
     */
    public int getVerion() {
        // The short version is widened to int.
        return version;
    }

    /**
     * Retrieve an input stream wrapper that decorates the provided
     * {@code ObjectInputStream}, but uses a specific, interface-bound stream
     * version to read in objects.
     *
     * @param s The {@code ObjectInputStream} to delegate to
     * @param connection The connection passed to the created wrapper
     * @return provided stream if it is a delegate stream
     * @throws IOException
     * @see BinaryInputStream
     */
    public DelegateInputStream getDelegate(ObjectInputStream s,
            Connection connection)
            throws IOException {
        // An existing delegate is returned as is and keeps its own version and connection. This
        // instance's version and the connection argument are then ignored.
        if (s instanceof DelegateInputStream) {
            return (DelegateInputStream) s;
        } else {
            return BinaryInputStream.getInstance(version, s, connection);
        }
    }

    /**
     * Return the application(proxy) connection proxy from the session context
     * if that exists, otherwise return this connection. This will prevent
     * proxy leaks into the engine.
     *
     * @param s
     * @return either engine connection or application proxy connection
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public Connection readConnection(ObjectInputStream s)
            throws IOException,
            ClassNotFoundException {
        Connection connection = (Connection) s.readObject();
        // The serialized connection is always read so the stream moves past it, even when the
        // session connection replaces it.
        Connection current = SessionContext.getCurrentConnection();
        return current == null ? connection : current;
    }

    /**
     * Retrieve an output stream wrapper that decorates the provided
     * {@code ObjectOutputStream}, but uses a specific, interface-bound stream
     * version to write objects.
     *
     * @param s The {@code ObjectOutputStream} to delegate to
     * @return provided stream if it is a delegate stream
     * @throws IOException
     * @see BinaryOutputStream
     */
    public DelegateOutputStream getDelegate(ObjectOutputStream s)
            throws IOException {
        // As for input, an existing delegate keeps its own version, and this instance's version is
        // ignored.
        if (s instanceof DelegateOutputStream) {
            return (DelegateOutputStream) s;
        } else {
            return BinaryOutputStream.getInstance(version, s);
        }
    }
}
