// Stand-in for the Liberty server's trace component: answers from a java.util.logging logger.
package com.ibm.websphere.ras;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TraceComponent {

    private final Logger logger;

    TraceComponent(Logger logger) {
        this.logger = logger;
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public Logger getLogger() {
        return logger;
    }
}
