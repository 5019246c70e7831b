package com.melberix.octopus.model.resp;

/**
 * Envelope of every ClassApi reply: success flag, payload and the server's error fields.
 * error_msg and error_message are both read by callers, so both are kept.
 */
public class Result<T> {
    private boolean success;
    private T data;
    private String error_code;
    private String error_msg;
    private String error_message;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getError_message() {
        return error_message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    /**
     * A new successful result carrying data; this instance is left unchanged.
     */
    public Result<T> createSuccess(T data) {
        Result<T> result = new Result<>();
        result.success = true;
        result.data = data;
        return result;
    }
}
