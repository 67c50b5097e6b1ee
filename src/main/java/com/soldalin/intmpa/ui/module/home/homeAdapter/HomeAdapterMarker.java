/*
 * Declares an empty interface that has no methods, constants or state.
 */
package com.soldalin.intmpa.ui.module.home.homeAdapter;

public interface HomeAdapterMarker {

}
