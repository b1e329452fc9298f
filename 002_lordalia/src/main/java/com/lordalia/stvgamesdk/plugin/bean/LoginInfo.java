/*
 * Plain holder for a list of LoginBtnItem entries and one free-form string; it has only getters
 * and setters, and the list is kept as the reference it was given.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

public class LoginInfo {

    private String someThing;

    private List<LoginBtnItem> loginBtnItems;

    public String getSomeThing() {
        return someThing;
    }

    public void setSomeThing(String someThing) {
        this.someThing = someThing;
    }

    public List<LoginBtnItem> getLoginBtnItems() {
        return loginBtnItems;
    }

    public void setLoginBtnItems(List<LoginBtnItem> loginBtnItems) {
        this.loginBtnItems = loginBtnItems;
    }
}
