package com.fentanix.apiimpl.util;

import com.fentanix.apiimpl.exception.Exceptions;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Base of the WebSphere family of J2EE utilities. The server's security and J2C classes are
 * reached only by reflection; the subclass resolves the fields below, and a field stays null when
 * its class is missing.
 */
public abstract class J2EEUtilWSBase extends J2EEUtil {

    private static final BaseLogger logger = BaseLogger.getBaseLogger(J2EEUtilWSBase.class, SubSystem.API);

    /**
     * The key under which the JAAS mapping module looks for the J2C alias to map.
     */
    protected static final String MAPPING_ALIAS_KEY = "com.ibm.mapping.authDataAlias";

    protected static Class<?> doAsClass = null;
    protected static Method doAsMethod = null;
    protected static Method getSubjectMethod = null;
    protected static Method getRunAsSubjectMethod = null;
    protected static Method getAccessTokenMethod = null;
    protected static Method getSSOCookieMethod = null;
    protected static Method j2caFactoryGetInstanceMethod = null;
    protected static Method j2caGetCallbackHandlerMethod = null;

    protected static void trace(Class<?> cls, String method, String message, Object... params) {
        if (logger.isDetailTraceEnabled()) {
            logger.traceDetail(cls.getName() + "." + method + ": " + message + " " + Arrays.toString(params));
        }
    }

    /**
     * Logs a failure and returns, so that the caller can go on without the feature that failed.
     */
    protected static void handleException(Throwable e) {
        if (logger.isDetailTraceEnabled()) {
            logger.traceDetail("J2EE utility failure: " + Exceptions.printStackTrace(e));
        } else {
            logger.info("J2EE utility failure: " + e);
        }
    }
}
