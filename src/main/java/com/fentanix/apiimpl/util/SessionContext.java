package com.fentanix.apiimpl.util;

import com.fentanix.api.core.Connection;

/**
 * The session of the current thread: it holds the application connection that replaces the
 * engine's own connection when objects are read from a stream.
 */
public class SessionContext {

    private static final ThreadLocal<Connection> CURRENT_CONNECTION = new ThreadLocal<>();

    /**
     * @return The application connection of the current session, or null when none is set.
     */
    public static Connection getCurrentConnection() {
        return CURRENT_CONNECTION.get();
    }

    /**
     * @param connection The application connection of the current session, or null to clear it.
     */
    public static void setCurrentConnection(Connection connection) {
        CURRENT_CONNECTION.set(connection);
    }
}
