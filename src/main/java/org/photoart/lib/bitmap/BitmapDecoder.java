/*
 * Decodes an image from a uri by opening its stream three times: once for the bounds, once for the
 * pixels at a power-of-two sample size, and once for the EXIF orientation used to rotate it. Any
 * IO error, runtime failure or out-of-memory error during decoding ends in a null result.
 */
package org.photoart.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {

    /**
     * Decodes the image at uri (content or file), sampled down by powers of two until its longer
     * side is at most maxSize, and turned upright by its EXIF orientation. Null when it cannot be
     * read.
     */
    public static Bitmap decode(Context context, Uri uri, int maxSize) {
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // The bounds stay at zero or below when the stream holds no decodable image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // For a 4000 x 3000 image with maxSize 1024, the loop tries 4000, then 2000, then
            // 1000, which fits, so the sample is 4.
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
                sample *= 2;
            }
            // New options are needed because the first set still asks for bounds only.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            // The stream is opened again because the bounds pass already read the first one.
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int degrees = rotationOf(resolver, uri);
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // For 90 and 270 degrees the width and height swap, and the filter flag smooths the
            // resampled pixels.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same bitmap, which must not be recycled in that case.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Flipped or transposed orientations, a missing tag and any read failure all give 0, so the
     * image comes back unrotated.
     */
    private static int rotationOf(ContentResolver resolver, Uri uri) {
        try (InputStream in = resolver.openInputStream(uri)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
