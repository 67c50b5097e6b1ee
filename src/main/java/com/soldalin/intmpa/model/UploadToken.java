/*
 * Upload credentials for two storage backends that share one expiry, given in seconds and
 * multiplied by 1000 before comparison with the millisecond clock.
 */
package com.soldalin.intmpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UploadToken {

    @SerializedName(value = "bucket")
    public String bucket;
    @SerializedName(value = "token")
    public String token;
    @SerializedName(value = "domain")
    public String domain;
    @SerializedName(value = "prefix")
    public String prefix;
    @SerializedName(value = "endpoint")
    public String endpoint;

    // Aliyun OSS token
    @SerializedName(value = "aliyun")
    public AliyunToken aliyunToken;

    // 公用的
    @SerializedName(value = "expired")
    public long expired;

    // 七牛云 token 是否过期
    public boolean isQiNiuTimeout() {
        // For example, expired 100 gives a limit of 100000 ms, and the token times out once the
        // clock reaches it. An empty token times out at once.
        return TextUtils.isEmpty(token) || System.currentTimeMillis() >= expired * 1000;
    }

    // 阿里云 token 是否过期
    public boolean isTimeout() {
        // Same expiry rule, but a null aliyunToken or an empty securityToken also counts as timed
        // out.
        return aliyunToken== null||TextUtils.isEmpty(aliyunToken.securityToken) || System.currentTimeMillis() >= expired * 1000;
    }
}
