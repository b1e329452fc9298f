package com.lordalia.stvgamesdk.plugin.utils;

/**
 * Observer of the user's logout, see {@link UserLogoutObservable}.
 */
public interface UserLogout {

    void userLogout();
}
