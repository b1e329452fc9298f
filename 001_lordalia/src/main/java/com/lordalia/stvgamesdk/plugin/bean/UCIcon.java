package com.lordalia.stvgamesdk.plugin.bean;

/**
 * One avatar the user may pick in the user center: its picture URL and code.
 */
public class UCIcon {
    private boolean selected;
    private String url;
    private String codeX;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }

    public String getCodeX() {
        return codeX;
    }
}
