package com.fentanix.apiimpl.util;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * An object output stream that writes its objects through another stream, for one stream version.
 */
public abstract class DelegateOutputStream extends ObjectOutputStream {

    private final ObjectOutputStream out;
    private final short version;

    /**
     * @param version The stream version, see {@link StreamConstants}.
     * @param out The stream to write objects to.
     * @throws IOException Never thrown here; declared by the superclass constructor.
     */
    protected DelegateOutputStream(short version, ObjectOutputStream out) throws IOException {
        super();
        this.out = out;
        this.version = version;
    }

    public short getVersion() {
        return version;
    }

    @Override
    protected void writeObjectOverride(Object obj) throws IOException {
        out.writeObject(obj);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
