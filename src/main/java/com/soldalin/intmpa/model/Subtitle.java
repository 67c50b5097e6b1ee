/*
 * Holds a committed subtitle plus a pending draft: setEditText writes the draft, isChange compares
 * it with the committed text, and save commits or discards it.
 */
package com.soldalin.intmpa.model;

public class Subtitle implements Cloneable{
    public String subtitle;
    private String subtitleTemp;

    public String getSubtitle() {
        return subtitle != null ? subtitle.trim() : "";
    }
    public String getSubtitleTemp() {
        return subtitleTemp;
    }

    public boolean isChange() {
        return subtitle == null ? subtitleTemp != null : !subtitle.equals(subtitleTemp);
    }

    /**
     * With save true the draft becomes the subtitle; either way the draft is then reset to the
     * subtitle, so false discards edits.
     */
    public void save(boolean save) {
        if (save) {
            subtitle = subtitleTemp;
        }

        subtitleTemp = subtitle;
    }
    public void setEditText(String text) {
        subtitleTemp = text;
    }

    @Override
    protected Subtitle clone() throws CloneNotSupportedException {
        return (Subtitle)super.clone();
    }

}
