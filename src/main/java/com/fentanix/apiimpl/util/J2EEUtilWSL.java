package com.fentanix.apiimpl.util;

import com.fentanix.api.exception.EngineRuntimeException;
import com.fentanix.api.exception.ExceptionCode;
import com.fentanix.apiimpl.exception.Exceptions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.PasswordAuthentication;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.transaction.Status;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * Liberty variant. WebSphere and Liberty classes such as WSSubject, Tr and the
 * TransactionManagerFactory are reached only by reflection, so this class compiles without them. A
 * missing optional class leaves only the matching feature unavailable.
 */
public class J2EEUtilWSL extends J2EEUtilWSBase {

    private static final BaseLogger logger = BaseLogger.getBaseLogger(J2EEUtilWSL.class, SubSystem.API);
    /**
     * The prefix used to qualify a JNDI lookup for an EJB in a Liberty server.
     */
    private static String ejb_jndi_prefix = "java:global/Engine-liberty/Engine-ejb/";
    /**
     * DefaultPrincipalMapping JAAS Login Module stanza, which is 'empty' except for the 'Default Principal To J2C Mapping' module
     */
    private static final String WAS_MAPPING_JAAS_STANZA = "DefaultPrincipalMapping";
    /**
     * The WLP trace classes and methods are resolved by reflection to avoid making a compile-time reference
     * to WLP-only classes.
     */
    private static Class<?> TR_CLASS = null;
    private static Method TR_REG_METHOD = null;
    private static Class<?> TC_CLASS = null;
    private static Method TC_ISDEBUG_METHOD = null;
    private static Method TC_GETLOGGER_METHOD = null;

    private static boolean alreadySaidForName = false;
    private static boolean alreadySaidForLevel = false;

    static {
        // Any Throwable from the steps below goes to handleException instead of escaping the
        // static initializer. Only WSSubject and its three methods are required. If any of them
        // cannot be resolved, the OIDC, SSO cookie and ORB steps that follow are skipped too.
        try {
            // A trace reflection failure only prints a line. Fields resolved before the failure
            // keep their values and the rest stay null. The logger-control methods below treat
            // that as "enabled".
            try {
                TR_CLASS = Class.forName("com.ibm.websphere.ras.Tr");
                Class<?>[] registerArgTypes = new Class<?>[]{String.class, Class.class, String.class};
                TR_REG_METHOD = TR_CLASS.getMethod("register", registerArgTypes);
                TC_CLASS = Class.forName("com.ibm.websphere.ras.TraceComponent");
                TC_ISDEBUG_METHOD = TC_CLASS.getMethod("isDebugEnabled", (Class<?>[]) null);
                TC_GETLOGGER_METHOD = TC_CLASS.getMethod("getLogger", (Class<?>[]) null);
            } catch (Exception e) {
                // do nothing, just shove out a message
                System.out.println("P8CE logger WLP reflection problem (static): " + e);
            }

            logger.traceDetail("Resolving static reflective items for doAs");

            doAsClass = Class.forName("com.ibm.websphere.security.auth.WSSubject");
            Class<?>[] doAsArgTypes = new Class<?>[]{Subject.class, PrivilegedExceptionAction.class};
            doAsMethod = doAsClass.getDeclaredMethod("doAs", doAsArgTypes);
            getSubjectMethod = doAsClass.getDeclaredMethod("getCallerSubject", (Class<?>[]) null);
            getRunAsSubjectMethod = doAsClass.getDeclaredMethod("getRunAsSubject", (Class<?>[]) null);

            try {
                Class<?> propagationHelperClass = Class.forName("com.ibm.websphere.security.openidconnect.PropagationHelper");
                getAccessTokenMethod = propagationHelperClass.getDeclaredMethod("getAccessToken", (Class<?>[]) null);
            } catch (Exception e) {
                if (logger.isDetailTraceEnabled()) {
                    logger.traceDetail("OIDC PropagationHelper not available: " + Exceptions.printStackTrace(e));
                } else {
                    logger.info("OIDC PropagationHelper not available: " + e.getLocalizedMessage());
                }
            }

            try {
                Class<?> webSecurityHelperClass = Class.forName("com.ibm.websphere.security.web.WebSecurityHelper");
                getSSOCookieMethod = webSecurityHelperClass.getDeclaredMethod("getSSOCookieFromSSOToken", (Class<?>[]) null);
            } catch (Exception e) {
                if (logger.isDetailTraceEnabled()) {
                    logger.traceDetail("WebSecurityHelper not available: " + Exceptions.printStackTrace(e));
                } else {
                    logger.info("WebSecurityHelper not available: " + e.getLocalizedMessage());
                }
            }

            // Initialize the ORB statically, i.e. when the class is loaded
            logger.traceDetail("static call to internally initialize ORB");
            // Failures are swallowed inside initializeORBInternal, so loading this class does not
            // depend on reaching a naming service.
            initializeORBInternal();

        } catch (Throwable e) {
            handleException(e);
        }
    }

    /**
     * Selects the WebSphere TransactionManagerFactory class by reflection, to avoid compile-time
     * references to WebSphere-only classes.
     */
    private static class TransactionManagerFactorySelector {

        /**
         * Class names for WebSphere's TransactionManagerFactory, one which
         * has a UserTransaction implementation that can enlist resources
         * properly with TransactionManager obtained via the factory's
         * getTransactionManager() method. The appropriate class is selected
         * by version at runtime.
         */
        private static final String WSTMF_CLASS_5_1 = "com.ibm.ws.Transaction.TransactionManagerFactory";
        private static final String WSTMF_CLASS_5_0 = "com.ibm.ejs.jts.jta.TransactionManagerFactory";
        private static final String WSTMF_CLASS_4 = "com.ibm.ejs.jts.jta.JTSXA";
        private static final String WSTMF_CLASS_8 = "com.ibm.tx.jta.TransactionManagerFactory";

        /**
         * Resolved once, when getTransactionManager first reads this field, not when the outer
         * class loads. Candidates are tried in the order 5.1, 5.0, 4, 8, and the first one that
         * loads wins.
         */
        private static Class<?> tmfClass = null;
        private static Exception savedEx = null;

        static {

            // First we try for version 5.1
            tmfClass = getTransactionManagerFactoryClass(WSTMF_CLASS_5_1, "5.1");

            // If that class was not loaded, try for version 5.0
            if (tmfClass == null) {
                tmfClass = getTransactionManagerFactoryClass(WSTMF_CLASS_5_0, "5.0");
            }

            // If that class was not loaded, try for version 4
            if (tmfClass == null) {
                tmfClass = getTransactionManagerFactoryClass(WSTMF_CLASS_4, "4");
            }

            // If that class was not loaded, try for version 8
            if (tmfClass == null) {
                tmfClass = getTransactionManagerFactoryClass(WSTMF_CLASS_8, "8");
            }

            // If no candidate loads, this exception leaves the static initializer. The JVM then
            // wraps it in ExceptionInInitializerError, and every later use of this class fails
            // with NoClassDefFoundError. getTransactionManager passes either error to
            // handleException.
            if (tmfClass == null) {
                throw new EngineRuntimeException(savedEx, ExceptionCode.E_CLASS_LOADING_ERROR, new Object[]{WSTMF_CLASS_5_1 + ", " + WSTMF_CLASS_5_0 + ", " + WSTMF_CLASS_4});
            }
        }

        private static Class<?> getTransactionManagerFactoryClass(String factoryClass, String versionNumber) {
            Class<?> tmfResult = null;
            try {
                tmfResult = Class.forName(factoryClass);
            } catch (Exception ex) {
                if (logger.isDetailTraceEnabled()) {
                    logger.traceDetail("Could not find WebSphere " + versionNumber +
                            " TransactionManagerFactory class " + factoryClass + ".");
                }
                // Only the first failure, from the 5.1 name, is kept as the cause reported when
                // every candidate fails.
                if (savedEx == null) {
                    savedEx = ex;
                }
            }

            return tmfResult;
        }
    }

    /**
     * Protected constructor, only subclasses in the same package are allowed to instantiate it.
     */
    protected J2EEUtilWSL() {
    }

    @Override
    public String getTransactionManagerPath() {
        // Not used in Liberty.
        return null;
    }

    @Override
    public UserTransaction getUserTransaction(Context cntx) {
        try {
            return (UserTransaction) cntx.lookup("java:comp/UserTransaction");
        } catch (Throwable e) {
            // Only a NameNotFoundException whose message contains this container-managed text
            // gives a quiet null. Any other failure goes to handleException first.
            if (e instanceof NameNotFoundException) {
                // The UserTransaction is not available for container-managed
                // EJB's; a null result lets the caller adjust accordingly.
                if (e.getMessage() != null && e.getMessage().contains("not available to enterprise beans with container-managed")) {
                    return null;
                }
            }
            handleException(e);
            return null;
        }
    }

    @Override
    public boolean isInGlobalTrans(Context cntx) {
        int status = Status.STATUS_NO_TRANSACTION;
        TransactionManager tm = getTransactionManager(cntx);
        try {
            java.lang.Object ts = tm.getTransaction();
            if (ts != null) {
                status = tm.getTransaction().getStatus();
            }
        } catch (Throwable e) {
            // An EngineRuntimeException carried as the cause is rethrown in preference to its
            // wrapper. Any other failure that is not already an EngineRuntimeException is wrapped
            // as E_UNEXPECTED_EXCEPTION.
            if (e.getCause() instanceof EngineRuntimeException) {
                throw (EngineRuntimeException) e.getCause();
            } else if (e instanceof EngineRuntimeException) {
                throw (EngineRuntimeException) e;
            } else {
                throw new EngineRuntimeException(e, ExceptionCode.E_UNEXPECTED_EXCEPTION, null);
            }
        }
        // Every status except STATUS_NO_TRANSACTION counts as being in a global transaction,
        // including committed, rolled back and unknown.
        return !(status == Status.STATUS_NO_TRANSACTION);
    }

    @Override
    public int getTransactionStatus(Context cntx) {
        TransactionManager tm = getTransactionManager(cntx);
        int retStatus = Status.STATUS_NO_TRANSACTION;
        // A missing manager is reported as no transaction rather than as an error.
        if (tm == null) {
            return retStatus;  // return STATUS_NO_TRANSACTION
        }
        try {
            retStatus = tm.getStatus();
        } catch (Throwable e) {
            // Same unwrapping rule as isInGlobalTrans: an engine cause wins, and anything else
            // becomes E_UNEXPECTED_EXCEPTION.
            if (e.getCause() instanceof EngineRuntimeException) {
                throw (EngineRuntimeException) e.getCause();
            } else if (e instanceof EngineRuntimeException) {
                throw (EngineRuntimeException) e;
            } else {
                throw new EngineRuntimeException(e, ExceptionCode.E_UNEXPECTED_EXCEPTION, null);
            }
        }
        return retStatus;
    }

    /**
     * Uses reflection to access the selected WebSphere TransactionManagerFactory class in order to
     * retrieve the WebSphere TransactionManager instance linked properly to its WebSphere UserTransaction
     * counterpart.
     *
     * Retrieves an instance of TransactionManager used by this server.
     */
    @Override
    public synchronized TransactionManager getTransactionManager(Context cntx) {
        // The method is synchronized, so on one instance the first call, which triggers factory
        // class selection, cannot overlap another call. getTransactionManager is static and is
        // invoked with a null target, and it is looked up again on every call.
        try {
            Class<?> cl = TransactionManagerFactorySelector.tmfClass;
            Method method = cl.getMethod("getTransactionManager", (Class<?>[]) null);
            return (TransactionManager) method.invoke(null, (Object[]) null);

        } catch (Throwable e) {
            handleException(e);
        }
        return null;
    }

    @Override
    public String getRemoteEnginePath() {
        // A configured RemoteEnginePath wins. Otherwise the default is the prefix plus bean and
        // interface, e.g.
        // java:global/Engine-liberty/Engine-ejb/Engine!com.fentanix.apiimpl.transport.ejbstubs.EngineHome.
        return ConfigValueLookup.getValue("RemoteEnginePath",
                ejb_jndi_prefix +"Engine!com.fentanix.apiimpl.transport.ejbstubs.EngineHome");
    }

    @Override
    public String getLocalEnginePath() {
        return ConfigValueLookup.getValue("LocalEnginePath",
                ejb_jndi_prefix +"Engine!com.fentanix.apiimpl.transport.ejbstubs.EngineLocalHome");
    }

    @Override
    public String getLocalEngineCorePath() {
        // Core paths take no configuration override and are always built from the prefix.
        return ejb_jndi_prefix +"EngineCore!com.fentanix.engine.ejb.EngineCoreLocalHome";
    }

    @Override
    public String getRemoteEngineContentPath() {
        return ConfigValueLookup.getValue("RemoteContentPath",
                ejb_jndi_prefix +"EngineContent!com.fentanix.apiimpl.transport.ejbstubs.EngineContentHome");
    }

    /**
     * Uses the same RemoteContentPath key and default as getRemoteEngineContentPath, so both
     * always return the same value.
     */
    @Override
    public String getRemoteEngineContentAffinityPath() {
        return ConfigValueLookup.getValue("RemoteContentPath",
                ejb_jndi_prefix +"EngineContent!com.fentanix.apiimpl.transport.ejbstubs.EngineContentHome");
    }

    @Override
    public String getLocalEngineContentPath() {
        return ConfigValueLookup.getValue("LocalContentPath",
                ejb_jndi_prefix +"EngineContent!com.fentanix.apiimpl.transport.ejbstubs.EngineContentLocalHome");
    }

    @Override
    public String getLocalEngineContentCorePath() {
        return ejb_jndi_prefix +"EngineContentCore!com.fentanix.engine.ejb.EngineContentCoreLocalHome";
    }

    @Override
    public String getLocalEngineCommPath() {
        return ConfigValueLookup.getValue("LocalCommPath",
                ejb_jndi_prefix +"EngineComm!com.fentanix.apiimpl.transport.ejbstubs.EngineCommLocalHome");
    }

    @Override
    public String getLocalEngineCommCorePath() {
        return ejb_jndi_prefix +"EngineCommCore!com.fentanix.engine.ejb.EngineCommCoreLocalHome";
    }

    /**
     * Retrieves the jaas.conf file for Liberty clients.
     *
     * @return "jaas.conf.Liberty" Name of the JAAS config file.
     */
    @Override
    public String getJaasContextFile() {
        return "jaas.conf.Liberty";
    }

    @Override
    public void initializeORB() {
        initializeORBInternal();
    }

    /**
     * A private static helper so that the ORB can also be initialized from the static initializer.
     */
    private static void initializeORBInternal() {
        /*
         * Creating an initial context and performing a lookup makes sure the ORB is in place
         * before the first remote lookup is needed. Any failure is quietly ignored.
         */
        try {

            J2EEUtil.getInstance();
            Context ic = J2EEUtil.getInitialContextWithParameters(null);
            // Looking up the empty name uses the new context once without naming any bound object;
            // the result is discarded.
            ic.lookup("");

        } catch (Exception e) {
            // do nothing, just let it go. If something bad has happened this early in the piece,
            // we don't want to mask the original problem.
        }

    }

    /**
     * J2C alias lookup is not performed on Liberty; the alias name is only traced.
     *
     * @return always null
     */
    @Override
    public PasswordAuthentication getJ2CAliasCredentials(String aliasName) {
        if (logger.isDetailTraceEnabled()) {
            logger.traceDetail("seeking J2C alias details for '" + aliasName + "'");
        }
        return null;
    }

    private void trace(String method, String message, Object... params) {
        trace(J2EEUtilWSL.class, method, message, params);
    }

    /**
     * Retrieves a userid and password combination mapped to a WebSphere J2C alias
     * name. This method uses J2C API (specifically the javax.resource.spi.security.PasswordCredential
     * class) in a somewhat ugly way, so as to avoid compile-time references to
     * WebSphere or Liberty's JCA features.
     *
     * @return Password information associated with the supplied name
     */
    private static final PasswordAuthentication getJ2CAliasCredentialsInternal(String aliasName) throws IllegalAccessException, InvocationTargetException, LoginException {
        PasswordAuthentication aliasDetails = null;

        Map map = new HashMap();

        // The JAAS MappingModule will look for the alias key
        // to determine which named alias to retrieve.
        map.put(MAPPING_ALIAS_KEY, aliasName);

        // A new, throw-away (untainted) CallbackHandler is created for each attempt
        // to resolve a J2C alias.
        CallbackHandler callbackHandler = getMappingCallbackHandler(map);
        // Creating a LoginContext with the appropriate stanza and the appropriate
        // callback handler causes the credentials we seek to be stashed into
        // the results of the login.
        LoginContext lc = new LoginContext(WAS_MAPPING_JAAS_STANZA, callbackHandler);
        lc.login();

        Subject subject = lc.getSubject();
        // The returned Subject has in its private credentials a PasswordCredential.
        Set creds = subject.getPrivateCredentials();
        // Iterating on a set is the only way to retrieve an element.
        PasswordCredential result = (PasswordCredential) creds.iterator().next();
        if (result == null) {
            if (logger.isDetailTraceEnabled()) {
                logger.traceDetail("No alias details available for '" + aliasName + "', null PasswordCredential mapped");
            }
        } else {
            String userName = result.getUserName();
            // A result is built only for a non-empty user name. The password may be null or empty.
            if (userName == null || userName.length() == 0) {
                if (logger.isDetailTraceEnabled()) {
                    logger.traceDetail("No alias details available for '" + aliasName + "', null or empty user name mapped");
                }
            } else {
                aliasDetails = new PasswordAuthentication(result.getUserName(), result.getPassword());
            }

            // The trace states only whether the password is null, empty or present, never its
            // characters. It runs even when no result was built because the user name was empty.
            char[] password = result.getPassword();
            if (logger.isDetailTraceEnabled()) {

                if (password == null) {
                    logger.traceDetail("Alias details available for '" + aliasName + "', user '" + userName + "', null password");
                } else if (password.length == 0) {
                    logger.traceDetail("Alias details available for '" + aliasName + "', user '" + userName + "', empty password");
                } else {
                    logger.traceDetail("Alias details available for '" + aliasName + "', user '" + userName + "', with a password");
                }
            }
        }

        return aliasDetails;
    }

    private static final CallbackHandler getMappingCallbackHandler(Map map) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // We access the factory method by reflection, and
        // execute it, to obtain a CallbackHandler singleton.
        Object factory = j2caFactoryGetInstanceMethod.invoke(null, (Object[]) null);
        Object[] args = new Object[]{map, null};

        // Then, using the singleton we just obtained, we supply the map of
        // parameters and get back a new CallbackHandler that is ready for
        // service.
        return (CallbackHandler) j2caGetCallbackHandlerMethod.invoke(factory, args);
    }

    @Override
    public boolean isLoggerControlEnabledForName(String name) {
        // If the WLP register or isDebugEnabled method was not resolved, every name is reported as
        // enabled.
        if (TR_REG_METHOD == null || TC_ISDEBUG_METHOD == null) {
            return true;
        }
        Object[] regMethodArgs = new Object[]{name, BaseLogger.class, null};
        try {
            Object traceComponent = TR_REG_METHOD.invoke(null, regMethodArgs);
            Object isEnabled = TC_ISDEBUG_METHOD.invoke(traceComponent, (Object[]) null);
            // A null result fails unboxing and, like any reflection error, ends in the catch
            // block, which answers true.
            return (Boolean) isEnabled;
        } catch (Exception e) {
            // The problem is printed once per JVM for this method. Later failures are silent but
            // still answer true.
            if (!alreadySaidForName) {
                // do nothing, just shove out a message
                System.out.println("P8CE logger WLP reflection problem (forName): " + e);
                alreadySaidForName = true;
            }
            return true;
        }
    }

    @Override
    public boolean isLoggerControlEnabledForLevel(String name, Level level) {
        // Needs the register and getLogger methods; without either one, every level is reported as
        // enabled.
        if (TR_REG_METHOD == null || TC_GETLOGGER_METHOD == null) {
            return true;
        }
        Object[] regMethodArgs = new Object[]{name, BaseLogger.class, null};
        try {
            Object traceComponent = TR_REG_METHOD.invoke(null, regMethodArgs);
            Logger jdkLogger = (Logger) TC_GETLOGGER_METHOD.invoke(traceComponent, (Object[]) null);
            // The level check is made on the JDK Logger supplied by the registered trace
            // component.
            return jdkLogger.isLoggable(level);
        } catch (Exception e) {
            // Printed once per JVM, separately from the name check; every failure answers true.
            if (!alreadySaidForLevel) {
                // do nothing, just shove out a message
                System.out.println("P8CE logger WLP reflection problem (forLevel): " + e);
                alreadySaidForLevel = true;
            }
            return true;
        }
    }
}
