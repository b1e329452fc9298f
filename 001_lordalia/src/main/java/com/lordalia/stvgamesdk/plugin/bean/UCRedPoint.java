package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * Red-point state of a user-center item and its sub items: whether to show it and when the
 * item was last updated.
 */
public class UCRedPoint {
    private List<ItemsBean> items;
    private String mainCode;
    private Integer updateTime;

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getMainCode() {
        return mainCode;
    }

    public Integer getUpdateTime() {
        return updateTime;
    }

    public static class ItemsBean {
        private String isShow;
        private String mainCode;
        private Integer updateTime;

        public String getIsShow() {
            return isShow;
        }

        public String getMainCode() {
            return mainCode;
        }

        public Integer getUpdateTime() {
            return updateTime;
        }
    }
}
