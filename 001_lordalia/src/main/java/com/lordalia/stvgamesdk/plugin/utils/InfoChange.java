package com.lordalia.stvgamesdk.plugin.utils;

import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;

/**
 * Observer of user info changes, see {@link UserInfoChangeObservable}.
 */
public interface InfoChange {

    void onChanged(UCUserInfo info);
}
