/*
 * setImages rebuilds the imageViews list that the pager's ViewListPagerAdapter reads, adds one dot
 * per image, and returns to page 0. A main-looper Handler runs nextPage, which turns the page and
 * reposts itself every INTERVAL; restart() removes any pending post before adding one, so one
 * chain runs at a time, and detaching cancels it. Every page change, from a swipe or the timer,
 * repaints the dots through the page listener.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide show of guide images with a row of dots. While attached to a window it moves to the next
 * image every few seconds, wrapping round to the first.
 */
public class SlideShowView extends FrameLayout {
    /**
     * Milliseconds between page turns, and before the first turn after each restart.
     */
    private static final long INTERVAL = 3000;

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * The adapter holds this same list object, so clearing and refilling it here changes the pages
     * once notifyDataSetChanged runs.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                // Wraps to the first page: with 3 images, from page 2 the next is (2 + 1) % 3 = 0.
                // With 0 or 1 images nothing turns but the runnable still reposts.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_slide_show, this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        // The pager takes no key focus, so D-pad navigation passes over the slide show.
        viewPager.setFocusable(false);
        viewPager.setAdapter(new ViewListPagerAdapter(imageViews));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setImages(List<ScrollImageBean> images) {
        imageViews.clear();
        dotLayout.removeAllViews();
        if (images != null) {
            for (ScrollImageBean bean : images) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(bean.getImageRes());
                imageViews.add(imageView);

                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels, not scaled for density.
                lp.leftMargin = 8;
                lp.rightMargin = 8;
                // Dots are added without an image; selectDot gives each its drawable.
                dotLayout.addView(dot, lp);
            }
        }
        // ViewListPagerAdapter answers POSITION_NONE for every page, so all old pages are dropped
        // and rebuilt from the new list.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        // Called directly because setCurrentItem(0) may not fire onPageSelected when the pager is
        // already at page 0.
        selectDot(0);
        // Restarting gives the new first image a full INTERVAL before the first turn.
        restart();
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_focus : R.drawable.dot_normal);
        }
    }

    private void restart() {
        handler.removeCallbacks(nextPage);
        // When not yet attached, onAttachedToWindow starts the chain instead.
        if (isAttachedToWindow()) {
            handler.postDelayed(nextPage, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the post before detaching stops page turns on a view that is off screen.
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
