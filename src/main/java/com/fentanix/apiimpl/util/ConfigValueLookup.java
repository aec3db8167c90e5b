package com.fentanix.apiimpl.util;

/**
 * Looks up configuration values, which are set as Java system properties.
 */
public class ConfigValueLookup {

    /**
     * @param key The configuration key.
     * @param defaultValue The value to use when the key is not set.
     * @return The value of the system property named by the key, or the default.
     */
    public static String getValue(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
