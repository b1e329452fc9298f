/*
 * Runs the game screen. onCreate builds a black root FrameLayout and gets the channel interface
 * from FastSdk. It gives that interface a runner that sends tasks to the engine's GL thread, calls
 * its onCreate, then starts the native game with it. Lifecycle, result, permission, key and touch
 * events are all passed on to the channel interface, so it must exist before any of them arrive.
 * The image, location and web-view methods report back through MainJniHelper, and the newest
 * instance is kept in a static field for getContext.
 */
package com.belrevex.sango2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.belrevex.engine.HLHelper;
import com.belrevex.engine.NativeGame;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game screen (action xiaoy.MAIN): hosts the game's view, makes the channel interface and
 * forwards the lifecycle, key and touch events to it, and serves the engine's Java calls (GL and
 * UI thread, image pick, location, web view and its script bridge).
 */
public class GameMainActivity extends Activity {
    /**
     * Request codes for the two image sources. onActivityResult handles both the same way and
     * passes any other code only to the channel.
     */
    private static final int REQUEST_PICK_IMAGE = 0x5a01;
    private static final int REQUEST_TAKE_PHOTO = 0x5a02;

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at that instance, so
     * destroying an older instance does not wipe a newer one.
     */
    private static GameMainActivity sContext;
    private ChannelInterface channelInterface;
    private FrameLayout rootLayout;
    private WebView webView;

    /**
     * Returns null before the first onCreate and after the latest instance is destroyed.
     */
    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        setContentView(rootLayout);
        // The next statement casts the result to ChannelInterfaceProxy, so getChannelInterface
        // must return that class. The runner set there is what sends channel tasks through
        // runOnGLThread.
        channelInterface = FastSdk.getChannelInterface(this);
        ((ChannelInterfaceProxy) channelInterface).setGLRunner(new HandlerThreadRunner() {
            @Override
            public void runOnThread(Runnable runnable) {
                runOnGLThread(runnable);
            }
        });
        // Runs after the GL runner is set and before the native game starts, so the channel is
        // created before the game's first call reaches it.
        channelInterface.onCreate(this);
        // The engine starts the native game, which then makes its channel calls.
        NativeGame.start(this, channelInterface);
    }

    public void runOnGLThread(Runnable runnable) {
        // Delegates to the listener HLHelper holds; channel callbacks reach the GL thread through
        // this method, via the runner set in onCreate.
        HLHelper.getsHLHelperListener().runOnGLThread(runnable);
    }

    public void runOnUIThread(Runnable runnable) {
        // Activity.runOnUiThread runs the task at once when already on the UI thread and otherwise
        // posts it.
        runOnUiThread(runnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        channelInterface.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        channelInterface.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        channelInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        channelInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        channelInterface.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The channel is told first, while this instance is still the static context and before
        // the base class tears the Activity down.
        channelInterface.onDestroy(this);
        if (sContext == this) {
            sContext = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new one instead of the
        // launch intent.
        setIntent(intent);
        channelInterface.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        channelInterface.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        channelInterface.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        channelInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The channel sees each key event first; normal dispatch runs only when the channel
        // returns false.
        return channelInterface.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch follows the same order: the channel can consume the event before any view gets it.
        return channelInterface.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * Back closes the web view if one is open; otherwise the game decides (e.g. its exit prompt).
     */
    @Override
    public void onBackPressed() {
        // An open web view takes the back press: it is removed, destroyed and forgotten, and
        // neither the channel nor the game hears of it.
        if (webView != null) {
            rootLayout.removeView(webView);
            webView.destroy();
            webView = null;
            return;
        }
        // Otherwise both are told, the channel first, then the game.
        channelInterface.onBackPressed();
        MainJniHelper.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The channel gets every result, including the image requests handled below.
        channelInterface.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE || requestCode == REQUEST_TAKE_PHOTO) {
            // A result counts as picked only when it is RESULT_OK, carries data and was saved. A
            // cancel, missing data or a failed save all report a cancel to the game.
            String path = resultCode == RESULT_OK && data != null ? savePickedImage(data) : null;
            if (path != null) {
                MainJniHelper.imagePickerDidFinishPicking(path);
            } else {
                MainJniHelper.imagePickerDidCancel();
            }
        }
    }

    public void pickImageFromLibrary(boolean crop) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The crop flag is stored under the key crop as the string "true" or "false".
        intent.putExtra("crop", String.valueOf(crop));
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            MainJniHelper.imagePickerDidCancel();
        }
    }

    public void pickImageFromCamera(boolean crop) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checked before starting, so a device with no camera app reports cameraUnusable instead
        // of throwing.
        if (intent.resolveActivity(getPackageManager()) == null) {
            MainJniHelper.cameraUnusable();
            return;
        }
        intent.putExtra("crop", String.valueOf(crop));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Saves the picked image (a content uri, or the camera's bitmap) in the writable folder.
     *
     * @return its path, or null
     */
    private String savePickedImage(Intent data) {
        // The file name is fixed, so each pick overwrites the previous image.
        String path = HLHelper.getWritablePath() + "picked_image.jpg";
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                // A content uri is copied byte for byte. Without one, the image comes from the
                // data extra as a Bitmap and is written as JPEG at quality 90.
                if (data.getData() != null) {
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                } else {
                    // If the data extra is missing or is not a Bitmap, this throws; the catch
                    // below turns that into null.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } finally {
                out.close();
            }
            return path;
        } catch (Exception e) {
            // Any error is printed and turned into null, which onActivityResult reports as a
            // cancel.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks for one location fix; the answer goes to the game as "latitude,longitude".
     */
    public void requestLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Picks the best enabled provider under default criteria. No location service, or no
        // provider, fails at once.
        String provider = lm == null ? null : lm.getBestProvider(new Criteria(), true);
        if (provider == null) {
            MainJniHelper.onLocationFail();
            return;
        }
        try {
            // requestSingleUpdate delivers at most one fix, on the main looper. A fix at 31.2,
            // 121.5 reaches the game as "31.2,121.5".
            lm.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    MainJniHelper.onLocationUpdate(location.getLatitude() + "," + location.getLongitude());
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // A provider switched off before the fix arrives is also reported as a
                    // failure.
                    MainJniHelper.onLocationFail();
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Thrown when location permission has not been granted; reported as a failure.
            MainJniHelper.onLocationFail();
        }
    }

    /**
     * Opens the URL in a web view over the game and runs the script once the page has loaded.
     * The page reaches the game's script through tvBridge.callToJs(json).
     */
    public void loadURLInViewView(String url, final String script) {
        // The web view is created once and reused, so a second call loads the new URL in the same
        // view.
        if (webView == null) {
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            // Makes TvBridge available to page scripts as window.tvBridge.
            webView.addJavascriptInterface(new TvBridge(), "tvBridge");
            rootLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A new client is set on each call, so the script run is the one from the latest call. It
        // runs after every page load in the view finishes, and an empty or null script runs
        // nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                if (!TextUtils.isEmpty(script)) {
                    view.evaluateJavascript(script, null);
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Hands a message from the game's script to the page in the web view (window.onTvBridgeCall).
     */
    public void tvBridgeCallFromJs(String json) {
        if (webView != null) {
            // JSONObject.quote turns the message into an escaped string literal, so quotes inside
            // it stay data. The guard skips pages that define no window.onTvBridgeCall, and
            // nothing happens when no web view is open.
            webView.evaluateJavascript("window.onTvBridgeCall && window.onTvBridgeCall("
                    + JSONObject.quote(json) + ")", null);
        }
    }

    /**
     * The web page's side of the script bridge.
     */
    static class TvBridge {
        @JavascriptInterface
        public void callToJs(String json) {
            // WebView calls this on a thread of its own, not the UI thread, and the text goes
            // straight to MainJniHelper.
            MainJniHelper.tvBridgeCallToJs(json);
        }
    }
}
