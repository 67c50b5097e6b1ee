/*
 * A generic server reply from Gson, holding a code, a message and a typed data payload.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class Response<T>{
    /**
     * code : <integer> 返回码，1，0
     * msg  : <string> 接口返回信息
     * data : { } 具体返回的json字段，可以为数值，字符串，或者object等
     */
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public T data;
    @SerializedName("msg")
    public String msg;

    public Response(int code, String msg,T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isCode(int errorCode) {
        return code == errorCode;
    }

    /**
     * Only code 1 counts as success.
     */
    public boolean isSuccess() {
        return code == 1;
    }

    /**
     * True when data is missing, is not a ListData, or holds an empty list, so any non-list
     * payload reads as empty.
     */
    public boolean isListEmpty() {
        return data == null || !(data instanceof ListData) || ((ListData)data).isListEmpty();
    }
}
