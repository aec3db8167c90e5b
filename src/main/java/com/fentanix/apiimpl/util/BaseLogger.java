package com.fentanix.apiimpl.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of the API implementation, over java.util.logging. Detail trace is logged at
 * {@link Level#FINEST} under the name of the class the logger was obtained for.
 */
public class BaseLogger {

    private final Logger logger;

    private BaseLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * @param cls The class that logs.
     * @param subSystem The part of the API implementation the class belongs to.
     * @return A logger named after the class.
     */
    public static BaseLogger getBaseLogger(Class<?> cls, SubSystem subSystem) {
        return new BaseLogger(Logger.getLogger(cls.getName()));
    }

    public boolean isDetailTraceEnabled() {
        return logger.isLoggable(Level.FINEST);
    }

    public void traceDetail(String message) {
        logger.finest(message);
    }

    public void info(String message) {
        logger.info(message);
    }
}
