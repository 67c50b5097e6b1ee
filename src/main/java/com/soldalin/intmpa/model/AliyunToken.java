package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Temporary STS credentials for an upload to OSS.
 */
public class AliyunToken implements Serializable {
    @SerializedName("accessKeyId")
    public String accessKeyId;
    @SerializedName("accessKeySecret")
    public String accessKeySecret;
    @SerializedName("securityToken")
    public String securityToken;
}
