/* Stand-in for Aliyun OSS (not served): a local failure, such as no network. */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(Throwable cause) {
        super(cause);
    }
}
