/*
 * Tests the process-wide J2EE utility returned by getInstance. It covers the default EJB paths and
 * their system-property overrides, the user-transaction lookup through a naming context,
 * transaction status taken from the server's transaction manager, logger control derived from
 * java.util.logging levels, and the fixed answers for JAAS, ORB and J2C aliases. All tests share
 * one instance, so any global state a test changes (system properties, a begun transaction) is
 * undone in a finally block.
 */
package com.fentanix.apiimpl.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import org.junit.jupiter.api.Test;

class J2EEUtilTest {

    /**
     * Each default path is expected to be this prefix plus bean name, "!" and home interface name;
     * for example, the local engine core path is PREFIX + "EngineCore!" + the EngineCoreLocalHome
     * class name.
     */
    private static final String PREFIX = "java:global/Engine-liberty/Engine-ejb/";

    /**
     * getInstance returns a static instance, so this field holds the same object in every test.
     */
    private final J2EEUtil util = J2EEUtil.getInstance();

    /** A context whose lookup answers the given object, or throws it when it is an exception. */
    private static Context context(Object answer) throws NamingException {
        // The lazy constructor skips environment setup, so no naming provider is needed; only
        // lookup is overridden.
        return new InitialContext(true) {
            @Override
            public Object lookup(String name) throws NamingException {
                if (answer instanceof NamingException) {
                    throw (NamingException) answer;
                }
                // Only the standard user-transaction name answers, so the assertSame below fails
                // if getUserTransaction looks up any other name.
                return "java:comp/UserTransaction".equals(name) ? answer : null;
            }
        };
    }

    @Test
    void ejbPathsHaveLibertyDefaultsAndConfiguredOverrides() {
        assertSame(util, J2EEUtil.getInstance());
        assertEquals(PREFIX + "Engine!com.fentanix.apiimpl.transport.ejbstubs.EngineHome", util.getRemoteEnginePath());
        assertEquals(PREFIX + "Engine!com.fentanix.apiimpl.transport.ejbstubs.EngineLocalHome", util.getLocalEnginePath());
        assertEquals(PREFIX + "EngineCore!com.fentanix.engine.ejb.EngineCoreLocalHome", util.getLocalEngineCorePath());
        assertEquals(PREFIX + "EngineContent!com.fentanix.apiimpl.transport.ejbstubs.EngineContentHome", util.getRemoteEngineContentPath());
        assertEquals(PREFIX + "EngineContent!com.fentanix.apiimpl.transport.ejbstubs.EngineContentLocalHome", util.getLocalEngineContentPath());
        assertEquals(PREFIX + "EngineContentCore!com.fentanix.engine.ejb.EngineContentCoreLocalHome", util.getLocalEngineContentCorePath());
        assertEquals(PREFIX + "EngineComm!com.fentanix.apiimpl.transport.ejbstubs.EngineCommLocalHome", util.getLocalEngineCommPath());
        assertEquals(PREFIX + "EngineCommCore!com.fentanix.engine.ejb.EngineCommCoreLocalHome", util.getLocalEngineCommCorePath());

        String[] keys = {"RemoteEnginePath", "LocalEnginePath", "RemoteContentPath", "LocalContentPath", "LocalCommPath"};
        for (String key : keys) {
            System.setProperty(key, "ejb/" + key);
        }
        try {
            assertEquals("ejb/RemoteEnginePath", util.getRemoteEnginePath());
            assertEquals("ejb/LocalEnginePath", util.getLocalEnginePath());
            assertEquals("ejb/RemoteContentPath", util.getRemoteEngineContentPath());
            assertEquals("ejb/RemoteContentPath", util.getRemoteEngineContentAffinityPath());
            assertEquals("ejb/LocalContentPath", util.getLocalEngineContentPath());
            assertEquals("ejb/LocalCommPath", util.getLocalEngineCommPath());
            assertEquals(PREFIX + "EngineCore!com.fentanix.engine.ejb.EngineCoreLocalHome", util.getLocalEngineCorePath());
        } finally {
            for (String key : keys) {
                System.clearProperty(key);
            }
        }
    }

    @Test
    void userTransactionComesFromTheContextOrIsNull() throws NamingException {
        // Every method of this proxy returns null; the test only needs an object whose identity it
        // can compare.
        UserTransaction ut = (UserTransaction) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UserTransaction.class}, (proxy, method, args) -> null);

        assertSame(ut, util.getUserTransaction(context(ut)));
        assertNull(util.getUserTransaction(context(new NameNotFoundException(
                "UserTransaction not available to enterprise beans with container-managed transactions"))));
        assertNull(util.getUserTransaction(context(new NamingException("naming service down"))));
    }

    @Test
    void transactionStatusFollowsTheServerTransactionManager() throws Exception {
        // A null context is passed throughout; the manager is expected to be the same object on
        // repeated calls.
        TransactionManager tm = util.getTransactionManager(null);
        assertSame(tm, util.getTransactionManager(null));
        assertEquals(Status.STATUS_NO_TRANSACTION, util.getTransactionStatus(null));
        assertFalse(util.isInGlobalTrans(null));

        // Beginning a transaction on the manager itself should switch the utility's answers to an
        // active status and a global transaction.
        tm.begin();
        try {
            assertEquals(Status.STATUS_ACTIVE, util.getTransactionStatus(null));
            assertTrue(util.isInGlobalTrans(null));
        } finally {
            tm.rollback();
        }
        assertFalse(util.isInGlobalTrans(null));
    }

    @Test
    void loggerControlAnswersFromTheLoggerLevel() {
        // Holding the loggers in locals keeps them strongly reachable, so java.util.logging cannot
        // drop them and their levels while the test runs.
        Logger traced = Logger.getLogger("test.traced");
        Logger quiet = Logger.getLogger("test.quiet");
        traced.setLevel(Level.FINE);
        quiet.setLevel(Level.INFO);

        assertTrue(util.isLoggerControlEnabledForName("test.traced"));
        assertFalse(util.isLoggerControlEnabledForName("test.quiet"));
        assertTrue(util.isLoggerControlEnabledForLevel("test.traced", Level.FINE));
        // FINEST lies below the logger's FINE level, so control for that level is expected to be
        // off.
        assertFalse(util.isLoggerControlEnabledForLevel("test.traced", Level.FINEST));
    }

    @Test
    void libertyAnswersForJaasOrbAndJ2cAliases() {
        // The JAAS file name is fixed, a J2C alias is expected to give no credentials, and
        // initializeORB only has to return without throwing.
        assertEquals("jaas.conf.Liberty", util.getJaasContextFile());
        assertNull(util.getJ2CAliasCredentials("cpeAlias"));
        util.initializeORB();
    }
}
