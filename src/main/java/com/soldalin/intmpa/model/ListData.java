/*
 * Wraps the Gson "list" array, and isListEmpty treats a missing list the same as an empty one.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListData<T> {
    @SerializedName("list")
    public List<T> list;


    public boolean isListEmpty(){
        return list == null || list.isEmpty();
    }
}
