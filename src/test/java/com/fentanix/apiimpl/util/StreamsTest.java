/*
 * Tests Streams, which hands out versioned delegate wrappers around object streams. The tests
 * cover a round trip for one version and show that an existing delegate is passed back unchanged.
 * They also check that only the current version's Streams is shared, and that readConnection
 * prefers the thread's session connection to the one stored in the stream. The helpers use plain
 * object streams over byte arrays, so the delegates are exercised over real serialization.
 */
package com.fentanix.apiimpl.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.fentanix.api.core.Connection;
import com.fentanix.api.core.Factory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class StreamsTest {

    /**
     * Connection is Serializable, so the last test can write it into a stream and read it back.
     */
    private final Connection connection = Factory.Connection.getConnection("https://cpe.example:9443/wsi/FNCEWS40MTOM/");

    private static byte[] write(Object... objects) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            for (Object object : objects) {
                out.writeObject(object);
            }
        }
        return bytes.toByteArray();
    }

    private static ObjectInputStream read(byte[] bytes) throws IOException {
        return new ObjectInputStream(new ByteArrayInputStream(bytes));
    }

    @Test
    void objectsWrittenForAVersionReadBackForThatVersion() throws Exception {
        Streams v15 = Streams.getInstance(StreamConstants.P8CE_521_VERSION);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DelegateOutputStream out = v15.getDelegate(new ObjectOutputStream(bytes))) {
            assertEquals(StreamConstants.P8CE_521_VERSION, out.getVersion());
            out.writeObject("properties");
        }

        DelegateInputStream in = v15.getDelegate(read(bytes.toByteArray()), connection);
        assertEquals("properties", in.readObject());
        assertEquals(StreamConstants.P8CE_521_VERSION, in.getVersion());
        assertSame(connection, in.getConnection());
    }

    @Test
    void aDelegateComesBackAsItIs() throws IOException {
        DelegateOutputStream out = Streams.getInstance(StreamConstants.P8CE_430_VERSION).getDelegate(new ObjectOutputStream(new ByteArrayOutputStream()));
        DelegateInputStream in = Streams.getInstance(StreamConstants.P8CE_430_VERSION).getDelegate(read(write()), connection);

        // A stream that is already a delegate comes back as the same object even from another
        // version's Streams. For input, the null connection given is not applied.
        assertSame(out, Streams.getInstance().getDelegate(out));
        assertSame(in, Streams.getInstance().getDelegate(in, null));
    }

    @Test
    void onlyTheCurrentVersionIsShared() {
        // The no-argument factory and the current version give one shared object. Any other
        // version gives a new Streams on each call that still reports the requested version.
        assertSame(Streams.getInstance(), Streams.getInstance(StreamConstants.CURRENT_VERSION));
        assertNotSame(Streams.getInstance(StreamConstants.P8CE_521_VERSION), Streams.getInstance(StreamConstants.P8CE_521_VERSION));
        assertEquals(StreamConstants.P8CE_521_VERSION, Streams.getInstance(StreamConstants.P8CE_521_VERSION).getVerion());
    }

    @Test
    void readConnectionPrefersTheSessionConnection() throws Exception {
        byte[] bytes = write(connection, "next");
        ObjectInputStream in = read(bytes);
        // With no session connection set, the connection is deserialized as a copy, so only its
        // URI is compared.
        assertEquals(connection.getURI(), Streams.getInstance().readConnection(in).getURI());

        Connection session = Factory.Connection.getConnection("https://app.example/");
        SessionContext.setCurrentConnection(session);
        try {
            in = read(bytes);
            // The session connection is returned instead, but the stored connection must still be
            // consumed, as the next read yielding "next" shows.
            assertSame(session, Streams.getInstance().readConnection(in));
            assertEquals("next", in.readObject());
        } finally {
            // The session connection is per thread, so it is cleared to keep it from reaching
            // later tests on this thread.
            SessionContext.setCurrentConnection(null);
        }
    }
}
