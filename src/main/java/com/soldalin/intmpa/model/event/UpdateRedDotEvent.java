package com.soldalin.intmpa.model.event;

public class UpdateRedDotEvent {
    /**
     * Set only by the constructor; there is no setter.
     */
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    /**
     *
     * @param show true show red dot, false hide red dot
     */
    public UpdateRedDotEvent(boolean show) {
        isShow = show;
    }

}
