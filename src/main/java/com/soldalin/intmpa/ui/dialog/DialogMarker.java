/*
 * Empty marker interface with no methods, so implementing it adds no behavior.
 */
package com.soldalin.intmpa.ui.dialog;

public interface DialogMarker {
}
