package com.lordalia.paylib.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;

/**
 * Bitmaps of the pay dialogs: the pay QR code (with a logo in its centre) and sampled resources,
 * made by the plugin's QR and bitmap helpers.
 */
public class BitmapUtils {

    /**
     * Builds a square QR code of the given size in pixels with a margin of one module; a non-null
     * logo is drawn in its centre at a fifth of its size. Throws when the content can't be encoded.
     */
    public static Bitmap createQRCode(String content, int size, Bitmap logo) throws WriterException {
        return QRCodeUtil.encodeQRBitmap(content, size, size, logo, 1);
    }

    /**
     * Decodes a resource, sampled down by powers of two while it stays at least reqWidth x
     * reqHeight; a size of 0 or less decodes it whole.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        return com.lordalia.stvgamesdk.plugin.utils.BitmapUtils.decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight);
    }
}
