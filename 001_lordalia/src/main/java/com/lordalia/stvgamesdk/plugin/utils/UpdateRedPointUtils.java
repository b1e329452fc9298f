package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

/**
 * Red points of the user center entries. The server reports an update time per entry code; the
 * time last seen is kept in the preferences under the code (stored when the entry is clicked).
 * A point shows while the server's time is newer than the one seen.
 */
public class UpdateRedPointUtils {

    private static UpdateRedPointUtils instance;

    private Context context;

    private UpdateRedPointUtils(Context context) {
        this.context = context;
    }

    /**
     * The Context given last is used.
     */
    public static synchronized UpdateRedPointUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateRedPointUtils(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * True when map holds an update time for code that is newer than the one last seen.
     */
    public boolean isNeedShow(String code, Map<String, Integer> map) {
        if (code == null || map == null) {
            return false;
        }
        Integer updateTime = map.get(code);
        if (updateTime == null) {
            return false;
        }
        return updateTime > PreferenceUitl.getInstance(context).getInt(code, 0);
    }

    /**
     * Shows the point when the entry tag has news, else hides it (keeping its space).
     */
    public void updateRedPoint(ImageView redPoint, String tag, Map<String, Integer> map) {
        redPoint.setVisibility(isNeedShow(tag, map) ? View.VISIBLE : View.INVISIBLE);
    }
}
