/*
 * Rounds the corners of each image Picasso loads with it by drawing the source through a shader
 * into a new bitmap of the same size. key() names the transformation by its radius, so results
 * with different radii are cached apart.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of an image.
 */
public class PicassoRoundTransform implements Transformation {

    private final int radius;

    /**
     * @param radius corner radius in pixels
     */
    public PicassoRoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rect below matches the source size exactly, so each source pixel maps one to one and
        // CLAMP never stretches edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(output);
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso expects a transformation to recycle its source when it returns a new bitmap;
        // output is always new here.
        if (output != source) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "round_" + radius;
    }
}
