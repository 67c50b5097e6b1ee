/*
 * Empty marker interface; declares no methods and adds no behavior.
 */
package com.soldalin.intmpa.ui.base;

public interface LayoutCallback {
}
