/*
 * Names four login or share platforms, each with the short code returned by getValue.
 */
package com.soldalin.intmpa.model.constant;

public enum ThirdPlatform {
    PHONE("phone"),
    QQ("qq"),
    WECHAT("wx"),
    SINA("sina");

    ThirdPlatform(String platform) {
        this.value = platform;
    }

    private String value;

    public String getValue() {
        return value;
    }


}
