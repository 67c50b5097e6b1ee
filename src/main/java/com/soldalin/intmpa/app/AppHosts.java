/*
 * Declares a constant array of five host names, implicitly public, static and final.
 */
package com.soldalin.intmpa.app;

public interface AppHosts {
    String [] hosts = new String[]{
            "app-one.example",
            "app-two.example",
            "app-three.example",
            "app-four.example",
            "app-five.example"
    };
}
