// Stand-in for the Liberty server's trace registry, over java.util.logging.
package com.ibm.websphere.ras;

import java.util.logging.Logger;

public class Tr {

    public static TraceComponent register(String name, Class<?> source, String group) {
        return new TraceComponent(Logger.getLogger(name));
    }
}
