package com.lordalia.stvgamesdk.plugin.constant;

/**
 * Shared values of the server's answers.
 */
public class Constant {
    /** Receive status of a coupon that was received. */
    public static final int YES = 1;
}
