/*
 * Holds one FAQ topic read from a server answer: its title and a list of answer texts. focuse can
 * only be set here, not read. getSubs returns the stored list itself.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * One FAQ topic of the user center with its answers.
 */
public class UCQuestion {
    private List<SubsBean> subs;
    private String infoTitle;
    private boolean focuse;

    public List<SubsBean> getSubs() {
        return subs;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setFocuse(boolean focuse) {
        this.focuse = focuse;
    }

    public static class SubsBean {
        private String contentStr;

        public String getContentStr() {
            return contentStr;
        }
    }
}
