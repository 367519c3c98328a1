/*
 * Checked exception carrying a ResultCode, so callers such as RequestQueue can pass the failure
 * category straight to a result handler.
 */
package com.vallaria.tracker.net;

public class HttpException extends Exception {
    private ResultCode code;

    public HttpException(ResultCode code, Exception exception) {
        super(exception);
        this.code = code;
    }

    public HttpException(ResultCode code, String msg) {
        super(msg);
        this.code = code;
    }

    public ResultCode getCode() {
        return code;
    }
}
