// Stand-in for the content engine's Java API: the codes this project throws or meets.
package com.fentanix.api.exception;

public enum ExceptionCode {
    E_CLASS_LOADING_ERROR,
    E_UNEXPECTED_EXCEPTION,
    E_OBJECT_NOT_FOUND
}
