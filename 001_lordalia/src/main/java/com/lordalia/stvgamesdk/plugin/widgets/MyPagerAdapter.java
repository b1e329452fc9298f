/*
 * Gives the pager one page per entry of the held resource list, building a new ImageView each time
 * a page is instantiated and removing it when destroyed. A null list yields zero pages.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of RollViewPager: one ImageView per image resource; a resource id of 0 shows the default
 * resource instead. The dot views are only passed through: RollViewPager restyles them itself.
 */
public class MyPagerAdapter extends PagerAdapter {
    private Context context;
    private List<Integer> imageRes;
    private int defaultResourceId;

    /**
     * The dots list is not kept. The resource list is held, not copied, so later changes to it
     * change what getCount and instantiateItem see.
     */
    public MyPagerAdapter(Context context, List<ImageView> dots, List<Integer> imageRes) {
        this.context = context;
        this.imageRes = imageRes;
    }

    /**
     * Only affects pages instantiated after it is set.
     */
    public void setDefaultResourceId(int defaultResourceId) {
        this.defaultResourceId = defaultResourceId;
    }

    @Override
    public int getCount() {
        return imageRes == null ? 0 : imageRes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a view matches only its
        // own object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Integer res = imageRes.get(position);
        // A null or 0 entry takes the default; with list [0, r] and no default set, page 0 stays
        // an empty ImageView and page 1 shows r.
        int resId = res == null || res == 0 ? defaultResourceId : res;
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
