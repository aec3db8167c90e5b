package com.fentanix.apiimpl.util;

import java.net.PasswordAuthentication;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * The J2EE utility of the API implementation: what it needs from the application server it runs
 * in. {@link #getInstance()} gives the one instance of the process, the Liberty variant
 * {@link J2EEUtilWSL}.
 */
public abstract class J2EEUtil {

    private static final J2EEUtil INSTANCE = new J2EEUtilWSL();

    /**
     * @return The J2EE utility of this process.
     */
    public static J2EEUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @param env The environment of the context, or null for the default one.
     * @return A new initial context for that environment.
     * @throws NamingException If the context cannot be created.
     */
    public static Context getInitialContextWithParameters(Hashtable<?, ?> env) throws NamingException {
        return new InitialContext(env);
    }

    public abstract String getTransactionManagerPath();

    public abstract UserTransaction getUserTransaction(Context cntx);

    public abstract boolean isInGlobalTrans(Context cntx);

    public abstract int getTransactionStatus(Context cntx);

    public abstract TransactionManager getTransactionManager(Context cntx);

    public abstract String getRemoteEnginePath();

    public abstract String getLocalEnginePath();

    public abstract String getLocalEngineCorePath();

    public abstract String getRemoteEngineContentPath();

    public abstract String getRemoteEngineContentAffinityPath();

    public abstract String getLocalEngineContentPath();

    public abstract String getLocalEngineContentCorePath();

    public abstract String getLocalEngineCommPath();

    public abstract String getLocalEngineCommCorePath();

    public abstract String getJaasContextFile();

    public abstract void initializeORB();

    public abstract PasswordAuthentication getJ2CAliasCredentials(String aliasName);

    public abstract boolean isLoggerControlEnabledForName(String name);

    public abstract boolean isLoggerControlEnabledForLevel(String name, Level level);
}
