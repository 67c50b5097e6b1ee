/* Stand-in for Aliyun OSS (not served): the server's answer to an upload. */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    final int statusCode;
    final String eTag;

    public PutObjectResult(int statusCode, String eTag) {
        this.statusCode = statusCode;
        this.eTag = eTag;
    }
}
