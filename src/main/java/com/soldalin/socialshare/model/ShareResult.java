package com.soldalin.socialshare.model;

/**
 * The outcome of a share or sign-in: a message, and for a sign-in its auth code.
 */
public class ShareResult {
    private String message;
    private String code;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
