/*
 * An auto-advancing image pager with indicator dots. On its first call, startRoll builds the
 * adapter from the dot list and image list. After that, a self-reposting ROLL message moves one
 * page forward every duration ms while isRunning is true, and wraps at the end. The page-change
 * listener moves the focused dot from the last page to the new one. dispatchTouchEvent decides
 * when parent views may take over a drag. onTouchEvent pauses rolling on press, reports taps as
 * item clicks, and calls startRoll again on release or cancel. Call setTopNewsPoints, setImageUrls
 * and setDefaultResourceId before the first startRoll, because only that call passes them to the
 * adapter.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;

import java.util.List;

public class RollViewPager extends ViewPager {
    /**
     * Default delay between automatic page steps, in milliseconds: 6 000 ms.
     */
    public static final int DURATION = 6 * 1000;
    private int defaultResourceId;
    private int duration = DURATION;
    private List<ImageView> topNewsPointList;
    private List<Integer> imageUrls;

    /**
     * Index of the dot currently drawn as focused, so the next selection knows which dot to reset.
     * It starts at 0, matching the first page.
     */
    private int lastPointPosition = 0;

    /**
     * Touch-down point recorded in dispatchTouchEvent. onTouchEvent also reads dispathDownX on
     * ACTION_UP to decide the drag direction.
     */
    private int dispathDownX;
    private int dispathDownY;

    private MyPagerAdapter adapter;

    private ViewPager.OnPageChangeListener pageChagedListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // If the dot list is null or shorter than the page count, the exception is printed and
            // swallowed, and lastPointPosition keeps its old value.
            try {
                topNewsPointList.get(lastPointPosition).setBackgroundResource(R.drawable.sync_dot_normal);
                topNewsPointList.get(position).setBackgroundResource(R.drawable.sync_dot_focus);
                lastPointPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private final int ROLL = 99;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The message is not re-sent if rolling was stopped or there are fewer than two pages,
            // so only startRoll restarts the cycle. Example: with 3 pages on item 2, (2 + 1) % 3 =
            // 0 wraps back to the first page.
            if (isRunning) {
                if (adapter.getCount() > 1) {
                    adapter.notifyDataSetChanged();
                    setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
                    handler.sendEmptyMessageDelayed(ROLL, duration);
                }
            }
        }
    };
    /**
     * Gates handleMessage. It is cleared on touch-down, by stopRoll and on detach, and set by
     * startRoll and on attach.
     */
    private boolean isRunning = false;

    public RollViewPager(Context context) {
        super(context);
        this.setOnPageChangeListener(pageChagedListener);
    }

    public RollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnPageChangeListener(pageChagedListener);
    }

    /**
     * 设置 图片的点
     *
     * @param topNewsPointList 要展示的图片集合
     */
    public void setTopNewsPoints(List<ImageView> topNewsPointList) {
        this.topNewsPointList = topNewsPointList;
    }

    public void setImageUrls(List<Integer> topNewsImageUrlList) {
        this.imageUrls = topNewsImageUrlList;
    }

    public void setDefaultResourceId(int defaultResourceId) {
        this.defaultResourceId = defaultResourceId;
    }

    /**
     * removeMessages runs before the new send so at most one ROLL message is pending. Without it,
     * each ACTION_UP or ACTION_CANCEL would add another chain and speed up the rolling.
     */
    public void startRoll() {
        if (adapter == null) {
            adapter = new MyPagerAdapter(getContext(), topNewsPointList, imageUrls);
            adapter.setDefaultResourceId(defaultResourceId);
            this.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        isRunning = true;
        handler.removeMessages(ROLL);
        handler.sendEmptyMessageDelayed(ROLL, duration);
    }

    /**
     * Only clears the flag. A pending ROLL message still arrives, but it does nothing and is not
     * re-sent.
     */
    public void stopRoll() {
        isRunning = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the flag without posting a message, so rolling resumes only if a ROLL message is
        // still pending or startRoll is called.
        isRunning = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRunning = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        System.out.println("action:" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dispathDownX = (int) ev.getX();
                dispathDownY = (int) ev.getY();
                // On press, ask the parents not to intercept, so the pager owns the gesture until
                // a move decides otherwise.
                this.requestDisallowInterceptTouchEvent(true);

                break;

            case MotionEvent.ACTION_MOVE:
                int disX = (int) Math.abs(ev.getX() - dispathDownX);
                int disY = (int) Math.abs(ev.getY() - dispathDownY);
                // A mostly vertical drag of more than 15 px goes back to the parents, for example
                // so an enclosing list can scroll.
                if (disY > disX && disY > 15) {
                    this.requestDisallowInterceptTouchEvent(false);
                    break;
                }

                // At the first page, a rightward drag (dispathDownX - x < 0) is released to the
                // parent and a leftward drag is kept. At the last page this is reversed. Middle
                // pages always keep the drag.
                if (this.getCurrentItem() == 0) {
                    if (dispathDownX - ev.getX() < 0) {
                        this.requestDisallowInterceptTouchEvent(false);
                    }
                    if (dispathDownX - ev.getX() > 0) {
                        this.requestDisallowInterceptTouchEvent(true);
                    }
                } else if (this.getCurrentItem() == adapter.getCount() - 1) {
                    if (dispathDownX - ev.getX() > 0) {
                        this.requestDisallowInterceptTouchEvent(false);
                    }
                    if (dispathDownX - ev.getX() < 0) {
                        this.requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    this.requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int downX;
    private int downY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Rolling pauses while a finger is down and restarts through startRoll on
                // ACTION_UP or ACTION_CANCEL.
                isRunning = false;
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                int upX = (int) ev.getX();
                int upY = (int) ev.getY();
                // Counts as a tap only if the finger moved under 20 px on both axes. For example,
                // down at (100, 50) and up at (110, 55) fires onItemClick with the current page.
                if (Math.abs(downX - upX) < 20 && Math.abs(downY - upY) < 20) { // 手指移动不大,说点击事件
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getCurrentItem());
                    }
                }

                // On the last page, a rightward drag measured from the dispatch-time down point
                // steps back one page. With 4 pages this goes from item 3 to (3 - 1) % 4 = 2.
                if (this.getCurrentItem() == adapter.getCount() - 1) {
                    if (dispathDownX - ev.getX() < 0) {
                        this.setCurrentItem((getCurrentItem() - 1) % adapter.getCount());
                    }
                }
                startRoll();
                break;
            case MotionEvent.ACTION_CANCEL:
                startRoll();
                break;
        }
        return super.onTouchEvent(ev);
    }


    private IOnItemClickListener itemClickListener;

    public void setOnItemClickListener(IOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static interface IOnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Always intercepts, so every touch goes to this pager's onTouchEvent and never to child views
     * such as the page images.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * handleMessage reads this field each time it re-sends, so a new value applies from the next
     * scheduled step.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
