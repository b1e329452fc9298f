package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;

/**
 * The name of the logged-in account, shown in the top left corner of the game while the game is
 * on its login/server screens (where the account can be synced to a phone).
 */
public class UserNameManager {

    private Context context;

    private static UserNameManager manager;

    private PopupWindow window;
    private TextView tvUserName;

    private UserNameManager(Context context) {
        this.context = context;
    }

    /**
     * The Context from the first call is kept, and later arguments are ignored.
     */
    public static UserNameManager getInstance(Context context) {
        if (manager == null) {
            manager = new UserNameManager(context);
        }
        return manager;
    }

    /**
     * Shows the nick name of the logged-in account, or its account name when it has none.
     * Launcher.activity must be set, because the view is anchored to its decor view.
     */
    public void show() {
        if (window == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_user_name, null);
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            window = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Neither focus nor touches, so the game keeps its input.
            window.setFocusable(false);
            window.setTouchable(false);
        }
        tvUserName.setText("当前账号：" + getUserName());
        if (!window.isShowing()) {
            window.showAtLocation(Launcher.activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
        }
    }

    public void hide() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    private String getUserName() {
        InitInfo initInfo = Launcher.getInstance().getInitInfo();
        if (initInfo == null) {
            return "";
        }
        String name = initInfo.getUserNickName();
        if (TextUtils.isEmpty(name)) {
            name = initInfo.getUserName();
        }
        return name == null ? "" : name;
    }
}
