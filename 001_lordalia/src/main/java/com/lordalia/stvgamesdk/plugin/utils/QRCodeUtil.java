package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR code images (zxing) with an optional logo in the middle.
 */
public class QRCodeUtil {

    /**
     * Draws the QR code of content at width x height with the logo in the middle and saves it as
     * a JPEG at filePath. Returns true when the file was written.
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        Bitmap bitmap = createQRBitmap(content, width, height, logo, 1);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            LOG.e("QRCodeUtil", "createQRImage error:" + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The QR code of content with the logo in the middle, half as wide as the screen's short
     * side; null if it can't be made.
     */
    public static Bitmap generateQrCodeBitmap(Context context, String content, Bitmap logo) {
        int[] screen = DisplayHelper.getRealScreenSize(context);
        int size = Math.max(Math.min(screen[0], screen[1]) / 2, 200);
        return createQRBitmap(content, size, size, logo, 1);
    }

    /**
     * Black on white QR code, margin in modules; null for empty content or on failure.
     */
    static Bitmap createQRBitmap(String content, int width, int height, Bitmap logo, int margin) {
        if (StringUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            return encodeQRBitmap(content, width, height, logo, margin);
        } catch (Exception e) {
            LOG.e("QRCodeUtil", "createQRBitmap error:" + e.getMessage());
            return null;
        }
    }

    /**
     * Black on white QR code (error correction H, so a logo covering the middle fifth still
     * reads), margin in modules; throws when the content can't be encoded (e.g. it is empty).
     */
    public static Bitmap encodeQRBitmap(String content, int width, int height, Bitmap logo, int margin) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            int logoSize = Math.min(width, height) / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }
}
