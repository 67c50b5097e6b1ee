/*
 * The outer push envelope from Gson: a content string plus the PushMessage found under "extras".
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class PushOutMessage {

    @SerializedName("content")
    public String content;
    @SerializedName("extras")
    public PushMessage mMessage;

}
