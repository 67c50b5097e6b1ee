/*
 * Share-target entries, each with a type code, icon resource and label resource, assembled into
 * ordered lists for share dialogs. Each builder reads showFacebookShare from the app config,
 * treating a missing config as false. That flag decides where Facebook and Messenger appear.
 */
package com.soldalin.intmpa.model;

import app.manager.AppConfigStore;

import com.soldalin.intmpa.R;

import java.util.ArrayList;
import java.util.List;

public class ShareItem {

    public static final int TYPE_FACEBOOK = 1;
    public static final int TYPE_YOUTUBE = 2;
    public static final int TYPE_INSTAGRAM = 3;
    public static final int TYPE_WHATSAPP = 4;
    public static final int TYPE_LINE = 5;
    public static final int TYPE_MESSENGER = 6;
    public static final int TYPE_EMAIL = 7;
    public static final int TYPE_MORE = 8;

    public int type;
    public int imgRes;
    public int strRes;

    /**
     * With Facebook enabled, the list is Facebook, Instagram, WhatsApp, Line. Otherwise it is
     * Instagram, WhatsApp, Line, Messenger. Either way, Messenger appears exactly once across this
     * list and initActions.
     */
    public static List<ShareItem> initList(){
        List<ShareItem> list = new ArrayList<>();
        boolean hasFacebook = AppConfigStore.getInstance().getAppConfig() != null ? AppConfigStore.getInstance().getAppConfig().showFacebookShare : false;
        if(hasFacebook){
            list.add(new ShareItem(TYPE_FACEBOOK, R.drawable.ic_share_facebook, R.string.dialog_share_facebook));
        }
        list.add(new ShareItem(TYPE_INSTAGRAM, R.drawable.ic_share_instagram, R.string.dialog_share_instagram));
        list.add(new ShareItem(TYPE_WHATSAPP, R.drawable.ic_share_whatsapp, R.string.dialog_share_whatsapp));
        list.add(new ShareItem(TYPE_LINE, R.drawable.ic_share_line, R.string.dialog_share_line));
        if(!hasFacebook){
            list.add(new ShareItem(TYPE_MESSENGER, R.drawable.ic_share_messenger, R.string.dialog_share_messenger));
        }
        return list;
    }


    /**
     * Messenger leads only when Facebook is enabled, followed by Email and More, giving 3 entries.
     * Otherwise the list holds just Email and More.
     */
    public static List<ShareItem> initActions(){
        List<ShareItem> list = new ArrayList<>();
        boolean hasFacebook = AppConfigStore.getInstance().getAppConfig() != null ? AppConfigStore.getInstance().getAppConfig().showFacebookShare : false;
        if(hasFacebook){
            list.add(new ShareItem(TYPE_MESSENGER, R.drawable.ic_share_messenger, R.string.dialog_share_messenger));
        }
        list.add(new ShareItem(TYPE_EMAIL, R.drawable.ic_share_email, R.string.dialog_share_email));
        list.add(new ShareItem(TYPE_MORE, R.drawable.ic_share_more, R.string.dialog_share_more));
        return list;
    }

    /**
     * Unlike initList, always includes Messenger, Email and More. Facebook is added first only
     * when enabled, giving 7 entries or 6.
     */
    public static List<ShareItem> initPublishList(){
        List<ShareItem> list = new ArrayList<>();
        boolean hasFacebook = AppConfigStore.getInstance().getAppConfig() != null ? AppConfigStore.getInstance().getAppConfig().showFacebookShare : false;
        if(hasFacebook){
            list.add(new ShareItem(TYPE_FACEBOOK, R.drawable.ic_share_facebook, R.string.dialog_share_facebook));
        }
        list.add(new ShareItem(TYPE_INSTAGRAM, R.drawable.ic_share_instagram, R.string.dialog_share_instagram));
        list.add(new ShareItem(TYPE_WHATSAPP, R.drawable.ic_share_whatsapp, R.string.dialog_share_whatsapp));
        list.add(new ShareItem(TYPE_LINE, R.drawable.ic_share_line, R.string.dialog_share_line));
        list.add(new ShareItem(TYPE_MESSENGER, R.drawable.ic_share_messenger, R.string.dialog_share_messenger));
        list.add(new ShareItem(TYPE_EMAIL, R.drawable.ic_share_email, R.string.dialog_share_email));
        list.add(new ShareItem(TYPE_MORE, R.drawable.ic_share_more, R.string.dialog_share_more));
        return list;
    }

    public ShareItem(int type, int imgRes, int strRes) {
        this.type = type;
        this.imgRes = imgRes;
        this.strRes = strRes;
    }
}
