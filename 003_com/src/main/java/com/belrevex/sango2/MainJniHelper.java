/*
 * Java-side helpers paired with native methods. Requests go to GameMainActivity on the UI thread,
 * covering image picking, location, web view and the JSON bridge. Callbacks such as
 * imagePickerDidFinishPicking or onLocationUpdate are moved onto the GL thread through HLHelper's
 * listener before they call the matching native method. Most methods reach the activity through
 * the static GameMainActivity.getContext(), so that context must be set and must be a
 * GameMainActivity. Methods that post work return at once; getClipboardText instead waits for the
 * UI thread to answer.
 */
package com.belrevex.sango2;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.belrevex.engine.HLHelper;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainJniHelper {
	public static native void onDebugCommand(String act);

	public static String getDBVersion() {
		return "1.8.12";
	}

	/**
	 * Copies the asset named dbname into HLHelper's writable directory under the same name,
	 * overwriting any existing file. The path is built by plain concatenation, so the file lands
	 * inside that directory only if its path ends with a separator. Errors are printed and not
	 * rethrown, so the caller gets no result either way.
	 */
	public static void copyDBFile(String dbname) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			fos = new FileOutputStream(HLHelper.getWritablePath() + dbname);
			is = GameMainActivity.getContext().getAssets().open(dbname);

			// Reads in 8 KB chunks. read returns -1 at end of stream, and only the len bytes
			// actually read are written.
			byte[] buffer = new byte[8192];

			while (true) {
				int len = is.read(buffer);
				if (len == -1) {
					break;
				}
				fos.write(buffer, 0, len);
			}
			is.close();
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes both streams when an exception skipped the explicit close
			// calls above.
			closeQuietly(is);
			closeQuietly(fos);
		}
	}

	/**
	 * Closes c if it is non-null, printing any IOException instead of throwing it, so cleanup
	 * inside finally cannot raise a new exception.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getDiviceName() {
		return android.os.Build.MODEL;
	}

	public static String getDiviceVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Blocks the caller until the UI thread has read the clipboard. The caller holds lock while
	 * posting the Runnable, then waits, which releases the lock. The Runnable can only enter its
	 * synchronized block after that release; it sets clipboardText and notifies. The result is ""
	 * when there is no clipboard service or no text.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static String getClipboardText() {
		final Object lock = new Object();

		synchronized (lock) {
			((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(new Runnable() {

				@Override
				public void run() {
					synchronized (lock) {
						ClipboardManager clip = (ClipboardManager) GameMainActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
						// Reset first so that text from an earlier read is not returned when the
						// clipboard is now empty.
						clipboardText = "";
						if (clip != null && clip.getText() != null)
							clipboardText = clip.getText().toString();
						lock.notify();
					}
				}
			});
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return clipboardText;
		}
	}

	/**
	 * Shared result slot, written on the UI thread and read by getClipboardText after the wait.
	 */
	private static String clipboardText = "";
	/**
	 * Posts the write to the UI thread and returns before it happens; nothing is written when no
	 * clipboard service is available.
	 */
	public static void setClipboardText(final String cp_str) {
		((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(new Runnable() {

			@Override
			public void run() {
				ClipboardManager clip = (ClipboardManager) GameMainActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				if (clip != null)
					clip.setText(cp_str);
			}
		});

	}

	/**
	 * The true result does not report whether picking succeeded, since the request is only posted
	 * to the UI thread here.
	 */
	public static boolean pickImageFromLibrary(boolean crop) {
		final boolean crop1 = crop;
		((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(new Runnable() {

			@Override
			public void run() {
				((GameMainActivity) GameMainActivity.getContext()).pickImageFromLibrary(crop1);
			}
		});
		return true;
	}

	/**
	 * Same pattern as pickImageFromLibrary, but the activity's camera picker is used.
	 */
	public static boolean pickImageFromCamera(boolean crop) {
		final boolean crop1 = crop;
		((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(new Runnable() {

			@Override
			public void run() {
				((GameMainActivity) GameMainActivity.getContext()).pickImageFromCamera(crop1);
			}
		});
		return true;
	}

	public static native void imagePickerDidFinishPickingNative(String imgpath);

	/**
	 * This callback and the others below copy their argument into a final local, post to the GL
	 * thread through HLHelper's listener, and call the native counterpart there.
	 */
	public static void imagePickerDidFinishPicking(String imgpath) {
		final String path = imgpath;
		HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				imagePickerDidFinishPickingNative(path);
			}
		});
	}

	public static native void imagePickerDidCancelNative();

	public static void imagePickerDidCancel() {
		HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				imagePickerDidCancelNative();
			}
		});
	}

	public static native void cameraUnusableNative();

	public static void cameraUnusable() {
		HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				cameraUnusableNative();
			}
		});
	}

	public static void requestLocation() {
		((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(new Runnable() {

			@Override
			public void run() {
				((GameMainActivity) GameMainActivity.getContext()).requestLocation();
			}
		});
	}

	public static native void onLocationUpdateNative(String addr);
	public static void onLocationUpdate(String addr) {
		final String addr1 = addr;
		HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onLocationUpdateNative(addr1);
			}
		});
	}

	public static native void onLocationFailNative();
	public static void onLocationFail() {
		HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onLocationFailNative();
			}
		});
	}

	/**
	 * Hands the JSON string to the activity on the UI thread and always returns an empty string,
	 * because the call does not wait for it.
	 */
	public static String tvBridgeCallFromJs(String jsson) {
		final String jsonStr = jsson;
		((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(new Runnable() {
			@Override
			public void run() {
				((GameMainActivity) GameMainActivity.getContext()).tvBridgeCallFromJs(jsonStr);
			}
		});
		return "";
	}

	public static native void tvBridgeCallToJsNatvie(String jsonStr);
	public static void tvBridgeCallToJs(String jsonStr) {
		final String s = jsonStr;
		HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				tvBridgeCallToJsNatvie(s);
			}
		});
	}

	public static native void onBackPressedNative();
	public static void onBackPressed() {
		HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				onBackPressedNative();
			}
		});
	}

	public static void openURLInWebView(String url, String script) {
		final String url1 = url;
		final String script1 = script;
		((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(new Runnable() {
			@Override
			public void run() {
				((GameMainActivity) GameMainActivity.getContext()).loadURLInViewView(url1, script1);
			}
		});
	}

	/**
	 * Below API 23 it returns true without checking. From 23 on, if
	 * shouldShowRequestPermissionRationale reports an earlier refusal, RECORD_AUDIO is requested
	 * again and false is returned without checking. Otherwise it returns whether the permission is
	 * granted and, if it is not, starts a request. The user's answer is not awaited, so a false
	 * result may become granted later.
	 */
	public static boolean checkMicPermission(){
		boolean canSpeak = true;
		if (Build.VERSION.SDK_INT >= 23) {
			canSpeak = false;
			if(ActivityCompat.shouldShowRequestPermissionRationale((Activity) GameMainActivity.getContext(),Manifest.permission.RECORD_AUDIO)){  //是否拒绝过权限申请
				ActivityCompat.requestPermissions((Activity) GameMainActivity.getContext(),new String[]{Manifest.permission.RECORD_AUDIO}, 0);
			}
			else {   //判断是否有录音权限
				int res = PermissionChecker.checkSelfPermission(GameMainActivity.getContext(),Manifest.permission.RECORD_AUDIO);
				canSpeak = res == PermissionChecker.PERMISSION_GRANTED ? true : false;
				if (!canSpeak) {
					ActivityCompat.requestPermissions((Activity) GameMainActivity.getContext(),new String[]{Manifest.permission.RECORD_AUDIO}, 0);
				}
			}
		}
		return canSpeak;
	}
}
