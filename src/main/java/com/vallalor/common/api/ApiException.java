/*
 * Carries a numeric error code and message for failed API results through Rx error paths.
 */
package com.vallalor.common.api;

public class ApiException extends Exception {

    public int code;

    public String errorMessage;

    public ApiException(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }
}
