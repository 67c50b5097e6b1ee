/*
 * Event reporting image loading. Each constructor fills one aspect: an error message, progress as
 * currentPos out of totalNum, or a success flag. The other fields keep their defaults, and
 * finalImageList is set separately through its setter.
 */
package com.soldalin.intmpa.model;

import java.util.List;
import java.util.Map;

public class LoadImageEvent {
    public Map<Integer, List<String>> finalImageList;
    
    public boolean isSuccess;
    public String message;

    public int currentPos;

    public int totalNum;

    public Map<Integer, List<String>> getFinalImageList() {
        return finalImageList;
    }

    public void setFinalImageList(Map<Integer, List<String>> finalImageList) {
        this.finalImageList = finalImageList;
    }

    public LoadImageEvent(String message) {
        this.message = message;
    }


    public LoadImageEvent(int currentPos,int totalNum){
        this.currentPos = currentPos;
        this.totalNum = totalNum;

    }

    public LoadImageEvent(boolean success){
        isSuccess = success;
    }
}
