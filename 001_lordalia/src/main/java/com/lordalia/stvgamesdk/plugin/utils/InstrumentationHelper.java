/*
 * Replays touch commands as touch input through Instrumentation. sendTouchByMessage parses a JSON
 * message into a TouchEvent and routes down, move and up actions to the matching send method. Each
 * send method wraps the point in a Runnable that builds a MotionEvent and passes it to
 * sendPointerSync. All Runnables go to one single-thread executor, which keeps them off the main
 * thread, where sendPointerSync refuses to run. The executor also delivers them in submission
 * order, so a down, its moves and the up arrive as one gesture.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 用于模似指令
 */
public class InstrumentationHelper {


    private static final String TAG = "InstrumentationHelper";
    /**
     * Created eagerly when the class loads, so the same executor serves every caller.
     */
    private static InstrumentationHelper instrumentationHelper = new InstrumentationHelper();
    private Instrumentation instrumentation = new Instrumentation();
    /**
     * One worker thread: tasks run one at a time, in the order they were queued.
     */
    private ExecutorService executorService;

    private InstrumentationHelper() {
        executorService = Executors.newSingleThreadExecutor();
    }

    public static InstrumentationHelper getInstance() {
        return instrumentationHelper;
    }


    /***
     *   解析触摸事件消息体
     *  根据触摸类型分别调用系统方法实现触摸事件
     * @param touchEventMessage
     */
    public void sendTouchByMessage(String touchEventMessage) {
        LOG.i(TAG,touchEventMessage);
        // A cheap brace check rejects plain text before any JSON parsing.
        if (TextUtils.isEmpty(touchEventMessage) || !touchEventMessage.contains("{") || !touchEventMessage.contains("}"))
            return;
        TouchEvent touchEvent = GsonUtil.parseJsonToBean(touchEventMessage, TouchEvent.class);
        // Acts only when jsonType is exactly "touchEvent"; a failed parse that yields null is
        // ignored too.
        if (touchEvent==null||TextUtils.isEmpty(touchEvent.getJsonType())||!touchEvent.getJsonType().equals("touchEvent")){
            return;
        }
        // Example: {"jsonType":"touchEvent","x":100,"y":200,"action":0} carries action 0,
        // ACTION_DOWN, so it queues a down at (100, 200). Actions other than 0 (down), 1 (up) or 2
        // (move) are dropped.
        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                sendTouchDown(touchEvent.getX(), touchEvent.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                sendTouchMove(touchEvent.getX(), touchEvent.getY());
                break;
            case MotionEvent.ACTION_UP:
                sendTouchUp(touchEvent.getX(), touchEvent.getY());
                break;
        }
    }


    /**
     * Returns at once; the event is injected later on the worker thread.
     */
    public void sendTouchDown(float x, float y) {
        execute(new OnTouchDown(x, y));
    }

    public void sendTouchUp(float x, float y) {
        execute(new OnTouchUp(x, y));
    }

    public void sendTouchMove(float x, float y) {
        execute(new OnTouchMove(x, y));
    }

    /**
     * Queues down and up as a single task, so no other queued event can fall between them.
     */
    public void sendTouchClick(float x, float y) {
        execute(new OnTouchClick(x, y));
    }


    private void execute(Runnable runnable) {
        if (runnable != null) {
            executorService.execute(runnable);
        }
    }


    /**
     * Filled by Gson from the message; field names must match the JSON keys, and action uses
     * MotionEvent action codes.
     */
    private class TouchEvent {
        private String jsonType;
        private float x;
        private float y;
        private int action; //动作行为

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public String getJsonType() {
            return jsonType;
        }

        public void setJsonType(String jsonType) {
            this.jsonType = jsonType;
        }
    }


    private class OnTouchClick implements Runnable {

        private float touchX = 0;
        private float touchY = 0;

        public OnTouchClick(float x, float y) {
            touchX = x;
            touchY = y;
        }

        @Override
        public void run() {

            // Each sendPointerSync call waits for the app to go idle, so the up is injected only
            // after the down has been handled.
            MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN,
                    touchX,
                    touchY,
                    0);
            instrumentation.sendPointerSync(downEvent);

            MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP,
                    touchX,
                    touchY,
                    0);
            instrumentation.sendPointerSync(upEvent);

        }
    }


    private class OnTouchMove implements Runnable {

        private float touchX = 0;
        private float touchY = 0;

        public OnTouchMove(float x, float y) {
            touchX = x;
            touchY = y;
        }

        @Override
        public void run() {

            // Down time and event time are both the current uptime; metaState 0 means no modifier
            // keys are held.
            MotionEvent moveEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE,
                    touchX,
                    touchY,
                    0);
            instrumentation.sendPointerSync(moveEvent);

        }
    }


    private class OnTouchUp implements Runnable {
        private float touchX = 0;
        private float touchY = 0;

        public OnTouchUp(float x, float y) {
            touchX = x;
            touchY = y;
        }

        @Override
        public void run() {

            MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP,
                    touchX,
                    touchY,
                    0);
            instrumentation.sendPointerSync(upEvent);

        }
    }


    private class OnTouchDown implements Runnable {


        private float touchX = 0;
        private float touchY = 0;

        public OnTouchDown(float x, float y) {
            touchX = x;
            touchY = y;
        }

        @Override
        public void run() {
            MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN,
                    touchX,
                    touchY,
                    0);
            instrumentation.sendPointerSync(downEvent);
        }
    }

}
