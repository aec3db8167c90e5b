// Stand-in for the content engine's Java API: the engine's unchecked exception.
package com.fentanix.api.exception;

import java.util.Arrays;

public class EngineRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EngineRuntimeException(Throwable cause, ExceptionCode code, Object[] params) {
        super(code + (params == null ? "" : " " + Arrays.toString(params)), cause);
    }
}
