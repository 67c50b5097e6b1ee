/* Stand-in for Aliyun OSS (not served): headers sent with an object. */
package com.alibaba.sdk.android.oss.model;

public class ObjectMetadata {
    private String contentMD5;

    public void setContentMD5(String contentMD5) {
        this.contentMD5 = contentMD5;
    }

    public String getContentMD5() {
        return contentMD5;
    }
}
