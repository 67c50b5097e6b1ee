/*
 * Gson-mapped logged-in user with a session token, its expiry and a notification preference; the
 * helper methods interpret the raw server values.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo extends BaseInfo {

    private static final long serialVersionUID = -3875937503010649415L;
    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "token")
    public String token;
    @SerializedName(value = "nickname")
    public String nickname;
    @SerializedName(value = "avatar")
    public String avatar;
    @SerializedName(value = "createTime")
    public String createTime;
    // token 过期时间
    @SerializedName(value = "tokenEndTime")
    public long tokenEndTime;
    // 0:开启 1:关闭
    @SerializedName(value = "noticeSwitch")
    public int noticeSwitch;

    // 获取图片的数量限制
    public int getImageCountLimit() {
        // Fixed at 15, whatever the user's fields hold.
        return 15;
    }

    public boolean isOpenNoticeSwitch() {
        return noticeSwitch == 0;
    }

    public boolean isTokenTimeout() {
        // Zero means no expiry was sent, so the token is never treated as expired.
        if(tokenEndTime == 0) {
            return false;
        }

        // 过期后30分钟内仍视为有效
        long realEndTime = tokenEndTime * 1000L + 30 * 60 * 1000L;
        // For example, tokenEndTime 100 gives 100000 + 1800000 = 1900000 ms, and the token counts
        // as timed out once the clock reaches that value.
        return realEndTime <= System.currentTimeMillis();
    }
}
