package com.lordalia.stvgamesdk.plugin.widgets.colortextview;

/**
 * One piece of text of a ColorfulTextView and the colour it is drawn in.
 */
public class ColorfulText {
    private String text;
    private int color;

    public ColorfulText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
