package org.photoart.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.filter.gpu.father.GPUImageTwoInputFilter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Builds filters from files in the assets. */
public class GPUImageFilterCreator {
    /**
     * Looks each channel up in a 256 x 1 curve texture (at the centre of the value's texel): red
     * in its red, green in its green, blue in its blue.
     */
    private static final String TONE_CURVE_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float r = texture2D(inputImageTexture2, vec2((color.r * 255.0 + 0.5) / 256.0, 0.5)).r;\n"
            + "    float g = texture2D(inputImageTexture2, vec2((color.g * 255.0 + 0.5) / 256.0, 0.5)).g;\n"
            + "    float b = texture2D(inputImageTexture2, vec2((color.b * 255.0 + 0.5) / 256.0, 0.5)).b;\n"
            + "    gl_FragColor = vec4(r, g, b, color.a);\n"
            + "}";

    /**
     * A tone-curve filter from a Photoshop curves file (.acv) in the assets: big-endian shorts
     * giving the version, the number of curves, then for each curve its point count and its
     * (output, input) pairs in 0..255. The first curve is the composite one, applied after the
     * red, green and blue curves that follow it. A missing or unreadable file gives a plain
     * filter that changes nothing.
     */
    public static GPUImageFilter createACVCurveFilter(Context context, String assetPath) {
        int[][] curves;
        try (InputStream in = context.getAssets().open(assetPath)) {
            DataInputStream data = new DataInputStream(in);
            data.readShort();
            curves = new int[data.readShort()][];
            for (int c = 0; c < curves.length; c++) {
                int[][] points = new int[data.readShort()][2];
                for (int[] point : points) {
                    point[1] = data.readShort();
                    point[0] = data.readShort();
                }
                curves[c] = toneCurve(points);
            }
        } catch (IOException | RuntimeException e) {
            Log.e("GPUImageFilterCreator", "no curve in " + assetPath, e);
            return new GPUImageFilter();
        }
        int[] pixels = new int[256];
        for (int i = 0; i < 256; i++) {
            pixels[i] = Color.rgb(channel(curves, 1, i), channel(curves, 2, i), channel(curves, 3, i));
        }
        GPUImageTwoInputFilter filter = new GPUImageTwoInputFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER,
                TONE_CURVE_FRAGMENT_SHADER);
        filter.setBitmap(Bitmap.createBitmap(pixels, 256, 1, Bitmap.Config.ARGB_8888));
        return filter;
    }

    /** Channel curve c (1 red, 2 green, 3 blue; missing ones change nothing), then the composite. */
    private static int channel(int[][] curves, int c, int value) {
        int v = c < curves.length ? curves[c][value] : value;
        return curves.length > 0 ? curves[0][v] : v;
    }

    /**
     * The 256 values of the natural cubic spline through the points ({input, output}, inputs
     * rising); flat beyond the first and last point, clamped to 0..255.
     */
    private static int[] toneCurve(int[][] points) {
        int n = points.length;
        int[] table = new int[256];
        double[] second = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (double) (points[i][0] - points[i - 1][0]) / (points[i + 1][0] - points[i - 1][0]);
            double p = sig * second[i - 1] + 2;
            second[i] = (sig - 1) / p;
            double slopes = (double) (points[i + 1][1] - points[i][1]) / (points[i + 1][0] - points[i][0])
                    - (double) (points[i][1] - points[i - 1][1]) / (points[i][0] - points[i - 1][0]);
            u[i] = (6 * slopes / (points[i + 1][0] - points[i - 1][0]) - sig * u[i - 1]) / p;
        }
        for (int k = n - 2; k >= 0; k--) {
            second[k] = second[k] * second[k + 1] + u[k];
        }
        for (int x = 0; x < 256; x++) {
            double y;
            if (n == 0) {
                y = x;
            } else if (x <= points[0][0]) {
                y = points[0][1];
            } else if (x >= points[n - 1][0]) {
                y = points[n - 1][1];
            } else {
                int k = 0;
                while (x > points[k + 1][0]) {
                    k++;
                }
                double h = points[k + 1][0] - points[k][0];
                double a = (points[k + 1][0] - x) / h;
                double b = (x - points[k][0]) / h;
                y = a * points[k][1] + b * points[k + 1][1]
                        + ((a * a * a - a) * second[k] + (b * b * b - b) * second[k + 1]) * h * h / 6;
            }
            table[x] = (int) Math.max(0, Math.min(255, Math.round(y)));
        }
        return table;
    }
}
