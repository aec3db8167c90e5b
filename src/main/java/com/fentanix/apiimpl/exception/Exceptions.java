package com.fentanix.apiimpl.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for reporting exceptions in logs and traces.
 */
public class Exceptions {

    /**
     * Renders the stack trace of a throwable, with its causes, as text.
     *
     * @param t The throwable to render.
     * @return The stack trace as printed by {@link Throwable#printStackTrace(PrintWriter)}.
     */
    public static String printStackTrace(Throwable t) {
        StringWriter text = new StringWriter();
        t.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
