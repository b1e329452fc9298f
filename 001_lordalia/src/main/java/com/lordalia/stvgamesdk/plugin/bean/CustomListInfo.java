package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * The customer service contacts of a game.
 */
public class CustomListInfo extends BaseResult {
    private List<Entity> list;

    public List<Entity> getList() {
        return list;
    }

    /**
     * One contact: phone, QQ group (key, number and QR image) and the service phone/QQ.
     * Status 0 shows the phone number, 1 the QQ group.
     */
    public static class Entity {
        private String imgPath;
        private String qqNum;
        private String customerTel;
        private String customerQQ;
        private String customerQQqrcode;
        private boolean hiden;
        private int status;
        private String phoneNumber;
        private String mobileKey;

        public String getImgPath() {
            return imgPath;
        }

        public String getQqNum() {
            return qqNum;
        }

        public String getCustomerTel() {
            return customerTel;
        }

        public String getCustomerQQ() {
            return customerQQ;
        }

        public String getCustomerQQqrcode() {
            return customerQQqrcode;
        }

        public boolean isHiden() {
            return hiden;
        }

        public int getStatus() {
            return status;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getMobileKey() {
            return mobileKey;
        }
    }
}
