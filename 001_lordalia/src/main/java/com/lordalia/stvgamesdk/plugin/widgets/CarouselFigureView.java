/*
 * The pages list is given to the pager's adapter once, and setCarouselFigureData refills it
 * together with the step row, so page i and step child i always describe the same bean. Page
 * changes, whether swiped or timed, reach markStep through the page listener. The timer is a
 * runnable on the main-thread handler that reposts itself after each step. startTime should follow
 * setCarouselFigureData, and cancelTime or detaching from the window ends the loop.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Step-by-step guide: one image per step in a pager, and under it a row of step marks (the step's
 * dot image and label), the current one fully opaque. startTime() moves to the next step every
 * few seconds until cancelTime().
 */
public class CarouselFigureView extends FrameLayout {
    /**
     * Milliseconds both before the first step and between later steps.
     */
    private static final long INTERVAL = 3000;
    /**
     * Alpha of every step mark except the current one.
     */
    private static final float DIMMED = 0.4f;

    private ViewPager vp_main;
    private LinearLayout dotLayout;
    private final List<ImageView> pages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable nextStep = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 pages, index 2 moves to (2 + 1) % 3 = 0. With 0 or 1 page
            // nothing moves, but the runnable still reposts until cancelled.
            if (pages.size() > 1) {
                vp_main.setCurrentItem((vp_main.getCurrentItem() + 1) % pages.size());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public CarouselFigureView(Context context) {
        this(context, null);
    }

    public CarouselFigureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_carousel_figure, this);
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        vp_main.setAdapter(new ViewListPagerAdapter(pages));
        vp_main.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markStep(position);
            }
        });
    }

    /**
     * Rebuilds pages and marks in the same order; null data leaves both empty. The adapter is
     * notified after the list changes so the pager sees the new pages.
     */
    public void setCarouselFigureData(List<ScrollImageBean> data) {
        pages.clear();
        dotLayout.removeAllViews();
        if (data != null) {
            for (ScrollImageBean bean : data) {
                ImageView page = new ImageView(getContext());
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                page.setImageResource(bean.getImageRes());
                pages.add(page);
                dotLayout.addView(makeStep(bean));
            }
        }
        vp_main.getAdapter().notifyDataSetChanged();
        // markStep(0) is also called directly, because the mark must be reset even when the pager
        // was already on page 0.
        vp_main.setCurrentItem(0, false);
        markStep(0);
    }

    private View makeStep(ScrollImageBean bean) {
        LinearLayout step = new LinearLayout(getContext());
        step.setOrientation(LinearLayout.HORIZONTAL);
        step.setGravity(Gravity.CENTER_VERTICAL);
        ImageView dot = new ImageView(getContext());
        dot.setImageResource(bean.getDotRes());
        step.addView(dot);
        TextView label = new TextView(getContext());
        label.setTextColor(Color.WHITE);
        label.setText(bean.getLabel());
        label.setPadding(10, 0, 30, 0);
        step.addView(label);
        return step;
    }

    /**
     * Dims every mark except position; a position outside the row dims them all.
     */
    private void markStep(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            dotLayout.getChildAt(i).setAlpha(i == position ? 1f : DIMMED);
        }
    }

    public void startTime() {
        // Removing any pending post first keeps one nextStep in the queue, so repeated calls do
        // not speed up the rotation.
        cancelTime();
        handler.postDelayed(nextStep, INTERVAL);
    }

    public void cancelTime() {
        handler.removeCallbacks(nextStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reposting loop once the view leaves its window.
        cancelTime();
        super.onDetachedFromWindow();
    }
}
