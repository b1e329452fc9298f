package com.lordalia.stvgamesdk.plugin.bean;

/**
 * One picture of a slide show or help carousel: the image, its step dot and its label.
 */
public class ScrollImageBean {
    private int imageRes;
    private int dotRes;
    private String label;

    public ScrollImageBean(int imageRes) {
        this.imageRes = imageRes;
    }

    public ScrollImageBean(int imageRes, int dotRes, String label) {
        this.imageRes = imageRes;
        this.dotRes = dotRes;
        this.label = label;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getDotRes() {
        return dotRes;
    }

    public String getLabel() {
        return label;
    }
}
