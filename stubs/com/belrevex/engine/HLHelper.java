package com.belrevex.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * Stand-in for the Java side of the game engine (the engine and its native library are not part
 * of this project): the game's writable folder and the engine's GL thread, here one
 * HandlerThread. A task that reaches a native method of the absent library is logged.
 */
public class HLHelper {

    /** Runs tasks on the GL thread. */
    public interface HLHelperListener {
        void runOnGLThread(Runnable runnable);
    }

    private static final String TAG = "HLHelper";
    private static Context context;
    private static HLHelperListener listener;

    /** Called by the engine activity when it is created. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** @return the game's writable folder, ending with "/" */
    public static String getWritablePath() {
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    public static synchronized HLHelperListener getsHLHelperListener() {
        if (listener == null) {
            HandlerThread glThread = new HandlerThread("GLThread");
            glThread.start();
            final Handler handler = new Handler(glThread.getLooper());
            listener = new HLHelperListener() {
                @Override
                public void runOnGLThread(final Runnable runnable) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                runnable.run();
                            } catch (UnsatisfiedLinkError e) {
                                Log.w(TAG, "native game library not present: " + e.getMessage());
                            }
                        }
                    });
                }
            };
        }
        return listener;
    }
}
