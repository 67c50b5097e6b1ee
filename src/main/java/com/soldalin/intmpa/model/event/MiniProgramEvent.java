/*
 * Plain holder for a mini program callback's error code, message and identifiers.
 */
package com.soldalin.intmpa.model.event;

public class MiniProgramEvent {

    public int errCode;
    public String errStr;//错误信息
    public String openId;
    public String transaction;
    public String extMsg;
}
