package com.fentanix.apiimpl.util;

import com.fentanix.api.core.Connection;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * An object input stream that reads its objects through another stream, for one stream version
 * and the connection that the objects read belong to.
 */
public abstract class DelegateInputStream extends ObjectInputStream {

    private final ObjectInputStream in;
    private final short version;
    private final Connection connection;

    /**
     * @param version The stream version, see {@link StreamConstants}.
     * @param in The stream to read objects from.
     * @param connection The connection of the objects read.
     * @throws IOException Never thrown here; declared by the superclass constructor.
     */
    protected DelegateInputStream(short version, ObjectInputStream in, Connection connection) throws IOException {
        super();
        this.in = in;
        this.version = version;
        this.connection = connection;
    }

    public short getVersion() {
        return version;
    }

    public Connection getConnection() {
        return connection;
    }

    @Override
    protected Object readObjectOverride() throws IOException, ClassNotFoundException {
        return in.readObject();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
