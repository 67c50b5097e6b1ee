/*
 * Back-button instruction from the web page: action 0 is the default, 1 finishes, 2 launches
 * nativePage, and 3 does both.
 */
package com.soldalin.intmpa.model.web;

import com.google.gson.annotations.SerializedName;

public class WebBackEvent {


    public boolean isDefault(){
        return action == 0;
    }

    /**
     * Action 3 makes both this and isLaunchPage true.
     */
    public boolean isFinish(){
        return action == 1 || action == 3;
    }

    public boolean isLaunchPage(){
        return action == 2 || action == 3;
    }

    public WebBackEvent(int action) {
        this.action = action;
    }

    @SerializedName("action")
    public int action;
    @SerializedName("page")
    public NativePage nativePage;
}
