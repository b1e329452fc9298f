package com.lordalia.stvgamesdk.plugin.bean;

/**
 * Answer of the real-name check: whether the user has already submitted an id card (0 = not yet).
 */
public class CertificationBean extends BaseResult {
    private int bSubmit;

    public int getBSubmit() {
        return bSubmit;
    }
}
