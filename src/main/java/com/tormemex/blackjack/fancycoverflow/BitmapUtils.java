package com.tormemex.blackjack.fancycoverflow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class BitmapUtils {
    /**
     * Returns the bottom part of srcBitmap flipped vertically and faded toward transparent, or
     * null on null, empty or failing input.
     */
    public static Bitmap createReflectedBitmap(Bitmap srcBitmap, float factor) {
        if (srcBitmap == null) {
            return null;
        }

        final int srcWidth = srcBitmap.getWidth();
        final int srcHeight = srcBitmap.getHeight();

        final int reflectionWidth = srcBitmap.getWidth();
        // A factor of 0 means a third of the height. Example: for a height of 300 with factor 0.5,
        // the reflection is 150 pixels tall.
        final int reflectionHeight = factor == 0.0f ? srcHeight / 3 : (int) (srcHeight * factor);

        if ((srcWidth == 0) || (srcHeight == 0)) {
            return null;
        }

        // try to create the reflected bitmap.
        Bitmap reflectionImage = null;
        try {
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);

            // create a Bitmap with the flip matrix applied to it.
            // Only the bottom part of the image is used.
            reflectionImage = Bitmap.createBitmap(srcBitmap, 0, srcHeight - reflectionHeight,
                    reflectionWidth, reflectionHeight, matrix, false);

            if (reflectionImage == null) {
                return null;
            }

            // create a canvas that we can draw on.
            Canvas canvas = new Canvas(reflectionImage);

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // With DST_IN only alpha is applied, going from 0x70 at the top to 0 at the bottom, so
            // the reflection fades out.
            LinearGradient shader = new LinearGradient(0, 0, 0, reflectionImage.getHeight(),
                    0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
            paint.setShader(shader);
            // Set the Transfer mode to be porter duff and destination in
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // draw a rectangle using the paint with our linear gradient
            canvas.drawRect(0, 0, reflectionImage.getWidth(), reflectionImage.getHeight(), paint);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return reflectionImage;
    }
}
