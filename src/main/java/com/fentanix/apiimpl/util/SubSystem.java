package com.fentanix.apiimpl.util;

/**
 * The parts of the API implementation that a {@link BaseLogger} is obtained for.
 */
public enum SubSystem {
    API
}
