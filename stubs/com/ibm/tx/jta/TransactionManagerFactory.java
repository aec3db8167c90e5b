// Stand-in for the Liberty server's transaction manager factory: one transaction manager for the
// process, handed on to Apache Geronimo's.
package com.ibm.tx.jta;

import javax.transaction.TransactionManager;
import javax.transaction.xa.XAException;

import org.apache.geronimo.transaction.manager.TransactionManagerImpl;

public class TransactionManagerFactory {

    private static TransactionManager manager;

    public static synchronized TransactionManager getTransactionManager() throws XAException {
        if (manager == null) {
            manager = new TransactionManagerImpl();
        }
        return manager;
    }
}
