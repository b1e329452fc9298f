package com.belrevex.open.fastaccess.channel.callback;

/**
 * The kind of content to share, by the number the game passes.
 */
public enum FacebookShareType {
    LINK(1),
    IMAGE(2);

    private final int type;

    FacebookShareType(int type) {
        this.type = type;
    }

    /**
     * @return the type for that number, or null
     */
    public static FacebookShareType valueOfType(Integer type) {
        for (FacebookShareType value : values()) {
            if (type != null && value.type == type) {
                return value;
            }
        }
        return null;
    }
}
