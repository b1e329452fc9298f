/*
 * Opens ScannerActivity from the given activity with a plain startActivity, so no result comes
 * back to the caller.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.app.Activity;
import android.content.Intent;

import com.lordalia.stvgamesdk.plugin.activity.ScannerActivity;

/**
 * Starts the account-sync QR scanner.
 */
public class ScannerUtil {

    public static void intentScanner(Activity activity) {
        activity.startActivity(new Intent(activity, ScannerActivity.class));
    }
}
